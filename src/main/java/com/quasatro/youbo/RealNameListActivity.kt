/*
 * Shows the user's real-name records from a legacy backend and sends taps to a form screen. load()
 * obtains a legacy session token once, keeps it in legacyToken, then fetches the list off the main
 * thread and refills the shared records list, which the adapter reads directly for its count and
 * bindings. load runs on every onResume and again after the form returns, so the list refreshes
 * whenever the screen comes back. Both exit paths go through finishWithResult, so the caller's
 * result code depends on whether any record exists.
 */
package com.quasatro.youbo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.legacy.LegacyAuthApi
import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 实名列表。RecyclerView + Legacy 数据源。
 * 点击列表项 → [RealNameActivity] 编辑（flag=1），返回后重新加载列表；
 * 退出时列表非空则 resultCode=4201。
 */
class RealNameListActivity : AppCompatActivity() {

    private lateinit var rv: RecyclerView
    private lateinit var llEmpty: View
    /**
     * Changed only on the main thread inside load's coroutine; the adapter reads this list itself,
     * so every change must be followed by notifyDataSetChanged.
     */
    private val records = mutableListOf<JSONObject>()
    /**
     * Blank means no token yet; a failed fetch leaves it blank, so the next load tries again.
     */
    private var legacyToken = ""

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_real_name, parent, false)
            return object : RecyclerView.ViewHolder(v) {}
        }

        override fun getItemCount() = records.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val rec = records[position]
            val itemView = holder.itemView

            itemView.findViewById<TextView>(R.id.tv_real_name_user).text = rec.optString("name")
            val idNo = rec.optString("id_number")
            // IDs longer than 10 characters keep the first 6 and last 4 characters; an
            // 18-character number shows 6 characters, 8 asterisks and then 4 characters. IDs of 10
            // characters or fewer are shown unmasked.
            val masked = if (idNo.length > 10) idNo.substring(0, 6) + "********" +
                idNo.substring(idNo.length - 4) else idNo
            itemView.findViewById<TextView>(R.id.tv_real_name_idcard).text = masked
            itemView.findViewById<TextView>(R.id.tv_real_name_default).visibility =
                if (rec.optString("is_set") == "1") View.VISIBLE else View.GONE
            // Hides the divider under the last row; with 3 records, positions 0 and 1 show it and
            // position 2 does not.
            itemView.findViewById<View>(R.id.view_real_name_item_line).visibility =
                if (position >= records.size - 1) View.GONE else View.VISIBLE

            val act = this@RealNameListActivity
            // The listener captures rec from this binding, so the extras carry the record as it
            // was when the row was bound.
            itemView.setOnClickListener {
                startActivityForResult(
                    Intent(act, RealNameActivity::class.java)
                        .putExtra("flag", 1)
                        .putExtra("card_id", rec.optString("card_id"))
                        .putExtra("rn_name", rec.optString("name"))
                        .putExtra("rn_id_number", rec.optString("id_number"))
                        .putExtra("rn_card_zm", rec.optString("card_zm"))
                        .putExtra("rn_card_fm", rec.optString("card_fm"))
                        .putExtra("rn_is_set", rec.optString("is_set")),
                    REQ_FORM
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_list)
        rv = findViewById(R.id.rvRealNameList)
        llEmpty = findViewById(R.id.llRealNameEmpty)
        rv.adapter = adapter
        findViewById<View>(R.id.btnRealNameListBack).setOnClickListener { finishWithResult() }
        // Opens the form with no extras, unlike the row click, so neither flag nor card_id is
        // sent.
        findViewById<View>(R.id.tvRealNameListAdd).setOnClickListener {
            startActivityForResult(
                Intent(this, RealNameActivity::class.java),
                REQ_FORM
            )
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever the resultCode is; onResume also calls load on return, so two fetches
        // can run.
        if (requestCode == REQ_FORM) load()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finishWithResult()
    }

    private fun finishWithResult() {
        // With no records, no result is set, so the caller gets the default.
        if (records.isNotEmpty()) setResult(4201)
        finish()
    }

    private fun load() {
        lifecycleScope.launch {
            if (legacyToken.isBlank()) {
                legacyToken = withContext(Dispatchers.IO) {
                    // Any exception while getting access yields an empty token, which the blank
                    // check below handles.
                    runCatching { LegacyLiveClient.loadAccess().token }.getOrElse { "" }
                }
            }
            if (legacyToken.isBlank()) {
                ToastUtils.showToast(this@RealNameListActivity, "老系统会话未就绪，请稍后重试")
                return@launch
            }
            when (val result = withContext(Dispatchers.IO) {
                LegacyAuthApi.getRealNameList(legacyToken)
            }) {
                is LegacyAuthApi.Result.Ok -> {
                    // A missing or non-array "data" field clears the list and shows the empty
                    // view; elements that are not objects are skipped.
                    val arr = result.value.optJSONArray("data")
                    records.clear()
                    if (arr != null) {
                        for (i in 0 until arr.length()) {
                            arr.optJSONObject(i)?.let { records.add(it) }
                        }
                    }
                    adapter.notifyDataSetChanged()
                    rv.visibility = if (records.isEmpty()) View.GONE else View.VISIBLE
                    llEmpty.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
                }
                is LegacyAuthApi.Result.Err -> ToastUtils.showToast(this@RealNameListActivity, result.message)
            }
        }
    }

    companion object {
        /**
         * The add and edit launches share this request code, so one check in onActivityResult
         * covers both.
         */
        private const val REQ_FORM = 4203
        fun start(act: Activity, requestCode: Int) {
            act.startActivityForResult(Intent(act, RealNameListActivity::class.java), requestCode)
        }
    }
}
