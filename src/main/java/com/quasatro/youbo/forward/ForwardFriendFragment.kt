/*
 * Shows the user's friends in a searchable list and tracks which ones are picked for forwarding.
 * Picks live in selectedIDs, are copied into the adapter with setSelectedIDs and are announced
 * through onSelectionChanged. In multi-select mode a tap toggles one friend, and the host
 * ForwardMessageActivity is told of each toggle and caps the total at 10. Otherwise a tap replaces
 * the whole selection. The friend list is fetched in onViewCreated and again on reload, and search
 * text filters a copy of it without changing the stored list.
 */
package com.quasatro.youbo.forward

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.R
import com.quasatro.youbo.api.FriendApi
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.model.Friend
import com.quasatro.youbo.model.FriendListResponse
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserGenderCache
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForwardFriendFragment : Fragment() {
    /**
     * Read on every tap, so switching modes takes effect on the next tap and keeps the current
     * selection.
     */
    private var multiSelectEnabled: Boolean = false
    /**
     * Holds user IDs without duplicates. It may hold IDs that the current filter hides or that the
     * loaded list lacks.
     */
    private val selectedIDs = mutableSetOf<String>()
    var onSelectionChanged: (() -> Unit)? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvEmpty: TextView
    private lateinit var adapter: ForwardFriendAdapter
    /**
     * The full, unfiltered result of the last successful load. Filtering only ever reads from it.
     */
    private val items = mutableListOf<Friend>()
    private var filterQuery: String = ""
    private val friendApi: FriendApi by lazy { RetrofitClient.getInstance().create(FriendApi::class.java) }
    private val handler = Handler(Looper.getMainLooper())

    // 监听性别缓存更新
    private val genderCacheListener: (String) -> Unit = { _ ->
        if (isAdded) {
            // 刷新列表项
            if (::adapter.isInitialized) {
                // Any gender update, for any user ID, redraws every row. The guards skip this when
                // the fragment is detached or the adapter does not exist yet.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forward_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        tvEmpty = view.findViewById(R.id.tvEmpty)

        val etSearch = view.findViewById<android.widget.EditText>(R.id.etSearch)
        etSearch?.let {
            it.hint = "搜索好友"
            it.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: android.text.Editable?) {
                    filterQuery = s?.toString()?.trim() ?: ""
                    applyFilterAndUpdate()
                }
            })
        }

        // The click callback returns whether the selection changed. In multi mode it is false when
        // the cap blocks a new pick. Single mode always returns true, even when the same friend is
        // tapped again, and it does not call onFriendSelected or onFriendDeselected on the
        // activity.
        adapter = ForwardFriendAdapter { friend ->
            val userId = friend.friendUser.userID
            if (multiSelectEnabled) {
                val changed = toggleSelection(userId)
                if (changed) {
                    adapter.setSelectedIDs(selectedIDs)
                    onSelectionChanged?.invoke()
                }
                changed
            } else {
                // 单选模式：只保留当前好友
                selectedIDs.clear()
                selectedIDs.add(userId)
                adapter.setSelectedIDs(selectedIDs)
                onSelectionChanged?.invoke()
                true
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // 注册性别缓存监听器
        UserGenderCache.addUpdateListener(genderCacheListener)

        // Runs after the adapter is assigned, so the filter step in the response callback can
        // reach it.
        loadData()
    }

    /**
     * Pairs with the registration in onViewCreated, so each created view adds one listener and
     * removes it again.
     */
    override fun onDestroyView() {
        // 移除监听器
        UserGenderCache.removeUpdateListener(genderCacheListener)
        super.onDestroyView()
    }

    fun setMultiSelectEnabled(multi: Boolean) {
        multiSelectEnabled = multi
    }
    /**
     * A snapshot in insertion order, because mutableSetOf keeps the order in which IDs were added.
     */
    fun getSelectedUserIDs(): List<String> = selectedIDs.toList()
    /**
     * Friends come back in load order. Selected IDs that are not in items are silently left out.
     */
    fun getSelectedItems(): List<Friend> {
        val ids = selectedIDs.toSet()
        return items.filter { ids.contains(it.friendUser.userID) }
    }

    /**
     * Deselecting is always allowed. A new pick is refused with a toast once the activity reports
     * 10 in total, so with 10 already selected the 11th tap returns false. Outside
     * ForwardMessageActivity there is no cap.
     */
    private fun toggleSelection(userId: String): Boolean {
        return if (selectedIDs.contains(userId)) {
            selectedIDs.remove(userId)
            val activity = activity as? ForwardMessageActivity
            FileLogger.d("ForwardFriend", "取消选中好友: $userId, 调用 onFriendDeselected")
            activity?.onFriendDeselected(userId)
            true
        } else {
            // 检查是否达到总选择上限
            val activity = activity as? ForwardMessageActivity
            // The limit is checked against the activity's combined count, not against the size of
            // selectedIDs.
            if (activity != null && activity.getTotalSelectedCount() >= 10) {
                ToastUtils.showToast(activity, "最多只能选择10个会话/好友")
                return false
            }

            selectedIDs.add(userId)
            FileLogger.d("ForwardFriend", "选中好友: $userId, 调用 onFriendSelected")
            activity?.onFriendSelected(userId)
            true
        }
    }

    private fun loadData() {
        progressBar.visibility = View.VISIBLE
        tvEmpty.visibility = View.GONE
        // Page 1 with size 9999 asks for the whole list in one request.
        friendApi.getFriendList(1, 9999).enqueue(object : Callback<FriendListResponse> {
            override fun onResponse(call: Call<FriendListResponse>, response: Response<FriendListResponse>) {
                progressBar.visibility = View.GONE
                if (response.isSuccessful) {
                    // A missing body or missing data is treated as an empty list, which shows the
                    // "暂无好友" text.
                    val friends = response.body()?.data?.friends ?: emptyList()
                    items.clear()
                    items.addAll(friends)

                    // 预拉取缺失的性别信息
                    UserGenderCache.prefetchMissing(friends.map { it.friendUser.userID }.filter { it.isNotEmpty() })

                    applyFilterAndUpdate()
                    // Emptiness is judged on the full list, so a search that matches nothing shows
                    // no empty text.
                    tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                    tvEmpty.text = if (items.isEmpty()) "暂无好友" else ""
                } else {
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = "加载好友失败: ${response.code()}"
                    FileLogger.e("ForwardFriend", "加载好友失败: ${response.code()} ${response.message()}")
                }
            }
            override fun onFailure(call: Call<FriendListResponse>, t: Throwable) {
                progressBar.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = "加载好友失败"
                FileLogger.e("ForwardFriend", "加载好友失败: ${t.message}")
            }
        })
    }

    // 对外提供的刷新方法，忽略加载时的异常
    fun reload() {
        // Only exceptions thrown while the request is being started reach this catch, such as the
        // lateinit views being unset before onViewCreated. Network errors arrive in onFailure
        // instead.
        try {
            loadData()
        } catch (_: Exception) { }
    }

    private fun applyFilterAndUpdate() {
        // Before the view exists this does nothing. The loadData callback applies the filter once
        // the adapter is set.
        if (!::adapter.isInitialized) return
        if (filterQuery.isBlank()) {
            adapter.setItems(items)
        } else {
            // Matching is a case-insensitive substring test. A non-empty remark name replaces the
            // nickname, so a friend with remark "Bob" and nickname "Alice" matches "ali" only if
            // the user ID contains it.
            val q = filterQuery.lowercase()
            val filtered = items.filter { f ->
                val name = if (f.friendUser.remarkName.isNotEmpty()) f.friendUser.remarkName else f.friendUser.nickname
                val id = f.friendUser.userID
                name.lowercase().contains(q) || id.lowercase().contains(q)
            }
            adapter.setItems(filtered)
        }
    }

    /**
     * Selects a friend from code. It checks the same cap of 10 but ignores multiSelectEnabled and
     * does not call onFriendSelected on the activity. Selecting an ID that is already selected
     * does nothing.
     */
    fun autoSelectUser(userID: String) {
        if (!selectedIDs.contains(userID)) {
            val activity = activity as? ForwardMessageActivity
            if (activity != null && activity.getTotalSelectedCount() >= 10) {
                FileLogger.d("ForwardFriend", "已达到最大选择数量，无法自动选中好友")
                return
            }

            selectedIDs.add(userID)
            // Before the view is created, the ID is still recorded in selectedIDs and
            // onSelectionChanged still fires.
            if (::adapter.isInitialized) {
                // setSelectedIDs refreshes the changed rows by the adapter's own, possibly filtered, positions.
                adapter.setSelectedIDs(selectedIDs)
            }
            onSelectionChanged?.invoke()
        }
    }

    /**
     * The reverse of autoSelectUser: there is no cap, no activity callback, and nothing happens if
     * the ID is not selected.
     */
    fun autoDeselectUser(userID: String) {
        if (selectedIDs.contains(userID)) {
            selectedIDs.remove(userID)
            if (::adapter.isInitialized) {
                adapter.setSelectedIDs(selectedIDs)
            }
            onSelectionChanged?.invoke()
        }
    }
}
