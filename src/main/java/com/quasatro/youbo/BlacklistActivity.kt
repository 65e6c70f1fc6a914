package com.quasatro.youbo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.ui.adapter.BlacklistAdapter
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.UserInfo
import java.util.ArrayList
import java.util.Locale

/**
 * Shows the blacklist, filters it locally as the search text changes, and removes entries after
 * confirmation.
 */
class BlacklistActivity : AppCompatActivity() {

    private lateinit var rvBlacklist: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var etSearch: android.widget.EditText
    private var adapter: BlacklistAdapter? = null
    /**
     * Unfiltered copy of the last loaded blacklist; the adapter only ever holds a filtered view of
     * it.
     */
    private val allItems = ArrayList<UserInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blacklist)

        findViewById<ImageView?>(R.id.btnBack)?.setOnClickListener { finish() }
        findViewById<TextView?>(R.id.tvTitle)?.text = "黑名单"

        rvBlacklist = findViewById(R.id.rvBlacklist)
        tvEmpty = findViewById(R.id.tvEmptyBlacklist)
        etSearch = findViewById(R.id.etSearchBlacklist)

        rvBlacklist.layoutManager = LinearLayoutManager(this)
        adapter = BlacklistAdapter(mutableListOf())
        adapter?.onRemoveClick = { user, position ->
            showConfirmRemoveDialog(user, position)
        }
        rvBlacklist.adapter = adapter

        etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                applySearchFilter(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        loadBlacklist()
    }

    private fun loadBlacklist() {
        OpenIMInitializer.getBlackList(object : OnBase<List<UserInfo>> {
            override fun onSuccess(data: List<UserInfo>) {
                allItems.clear()
                allItems.addAll(data)
                // Reapply whatever is already typed, so a list that arrives after the user started
                // searching is filtered too.
                applySearchFilter(etSearch.text?.toString().orEmpty())
            }

            override fun onError(code: Int, error: String?) {
                // On failure the screen falls back to the empty state rather than keeping stale
                // entries.
                allItems.clear()
                adapter?.setItems(emptyList())
                updateEmpty()
            }
        })
    }

    private fun showConfirmRemoveDialog(user: UserInfo, position: Int) {
        // Prefer the nickname stored with the blacklist entry, then remark, nickname and user ID
        val originalNickname = runCatching { user.blackInfo?.nickname }.getOrNull()?.takeIf { it.isNotEmpty() }
            ?: user.remark?.takeIf { it.isNotEmpty() }
            ?: user.nickname?.takeIf { it.isNotEmpty() }
            ?: user.userID
            ?: "该用户"
        val userID = user.userID.orEmpty()
        // Without a user ID there is nothing to remove by, so no dialog is shown.
        if (userID.isBlank()) return

        AlertDialog.Builder(this)
            .setTitle("确认移除")
            .setMessage("确认将 $originalNickname 移出黑名单？对方将可以再次联系你。")
            .setNegativeButton("取消", null)
            .setPositiveButton("移除") { _, _ ->
                ToastUtils.showToast(this, "正在移除...")
                OpenIMInitializer.removeBlacklist(userID, object : OnBase<String> {
                    override fun onSuccess(data: String) {
                        ToastUtils.showToast(this@BlacklistActivity, "已移除黑名单")
                        allItems.removeAll { it.userID == userID }
                        applySearchFilter(etSearch.text?.toString().orEmpty())
                    }

                    override fun onError(code: Int, error: String?) {
                        ToastUtils.showToast(this@BlacklistActivity, "移除失败： ${error.orEmpty()}")
                    }
                })
            }
            .show()
    }

    private fun updateEmpty() {
        // A missing adapter counts as an empty list.
        val empty = (adapter?.itemCount ?: 0) == 0
        tvEmpty.visibility = if (empty) View.VISIBLE else View.GONE
        rvBlacklist.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun applySearchFilter(query: String) {
        val q = query.trim()
        // A blank or whitespace-only query shows every loaded entry.
        if (q.isEmpty()) {
            adapter?.setItems(allItems)
            updateEmpty()
            return
        }
        // Locale.ROOT keeps case folding independent of the device language.
        val lower = q.lowercase(Locale.ROOT)
        val filtered = allItems.filter { user ->
            val nick = (runCatching { user.blackInfo?.nickname }.getOrNull() ?: user.nickname).orEmpty().lowercase(Locale.ROOT)
            val userId = user.userID.orEmpty().lowercase(Locale.ROOT)
            val remark = com.quasatro.youbo.utils.FriendUtils.getRemarkName(user.userID.orEmpty())?.lowercase(Locale.ROOT).orEmpty()
            nick.contains(lower) || userId.contains(lower) || remark.contains(lower)
        }
        adapter?.setItems(filtered)
        updateEmpty()
    }
}
