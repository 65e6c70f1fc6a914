/*
 * Shows a scrollable, paged list of messages for the branch passed in the launch intent. `load`
 * fetches a page on the IO dispatcher through `LegacyLiveClient` and appends the parsed rows to
 * `rows`, which the adapter renders. It then refreshes the adapter and the empty-state label. The
 * scroll listener calls `load` again near the end of the list. `loading`, `noMore`, `page` and
 * `readTime` are shared paging state between the listener and `load`, all read and written on the
 * main thread.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MessageCenterListActivity : AppCompatActivity() {
    companion object {
        /**
         * Both extras are read back in `onCreate`, and `branch` decides which request `load`
         * makes.
         */
        fun start(context: Context, title: String, branch: String) {
            context.startActivity(Intent(context, MessageCenterListActivity::class.java).apply {
                putExtra("title", title)
                putExtra("branch", branch)
            })
        }
    }

    /**
     * `unread` is true only when `push_status` is 0; `readTime` is kept so the last row can serve
     * as the cursor for the next page.
     */
    private data class Msg(val title: String, val content: String, val time: String, val readTime: String, val unread: Boolean)

    private lateinit var rv: RecyclerView
    private lateinit var empty: TextView
    private val rows = mutableListOf<Msg>()
    /**
     * Set while a request is in flight so scrolling cannot start a second overlapping load.
     */
    private var loading = false
    private var noMore = false
    private var page = 1
    /**
     * Sent with each non-"item:" request together with `page`; both reset to "0" and 1 on a reset
     * load.
     */
    private var readTime = "0"
    private lateinit var branch: String

    private val adapter = Adapter()

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_message_center, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val row = rows[position]
            holder.title.text = row.title
            holder.content.text = row.content
            holder.time.text = row.time
            holder.dot.visibility = if (row.unread) View.VISIBLE else View.GONE
        }

        override fun getItemCount(): Int = rows.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tvMcTitle)
            val time: TextView = v.findViewById(R.id.tvMcTime)
            val content: TextView = v.findViewById(R.id.tvMcContent)
            val dot: View = v.findViewById(R.id.vMcDot)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center_list)
        branch = intent.getStringExtra("branch").orEmpty()
        findViewById<TextView>(R.id.tvMessageTitle).text = intent.getStringExtra("title").orEmpty()
        findViewById<View>(R.id.btnMessageBack).setOnClickListener { finish() }
        rv = findViewById(R.id.rvMessageCenter)
        empty = findViewById(R.id.tvMessageEmpty)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger paging; upward scrolls and finished lists are
                // ignored.
                if (dy <= 0 || loading || noMore) return
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                // Prefetches when within three rows of the end: with 20 rows, last visible index
                // 17 meets 17 >= 17 and loads more.
                if (lm.findLastVisibleItemPosition() >= rows.size - 3) load(false)
            }
        })
        load(reset = true)
    }

    private fun load(reset: Boolean) {
        // A reset skips the `noMore` check but not `loading`, so a reset requested during a fetch
        // is dropped.
        if (loading || (!reset && noMore)) return
        loading = true
        if (reset) {
            page = 1
            readTime = "0"
            rows.clear()
            adapter.notifyDataSetChanged()
        }
        // The coroutine resumes on the main thread, so the state and view updates below need no
        // extra switching.
        lifecycleScope.launch {
            val data = withContext(Dispatchers.IO) {
                runCatching {
                    // "item:"-prefixed branches are single-page system message lists
                    if (branch.startsWith("item:")) LegacyLiveClient.systemMessageList(branch.removePrefix("item:")) else LegacyLiveClient.messageList(branch, page, readTime)
                }.getOrNull()
            }
            loading = false
            // Any thrown error becomes null here; `page` and `noMore` stay as they were, so a
            // later scroll retries the same page.
            if (data == null) {
                empty.visibility = if (rows.isNotEmpty()) View.GONE else View.VISIBLE
                return@launch
            }
            val list = data.optJSONArray("list")
            // A missing or empty list is taken as the end of the data and stops further paging.
            if (list == null || list.length() == 0) {
                noMore = true
            } else {
                for (i in 0 until list.length()) {
                    val o = list.optJSONObject(i) ?: continue
                    // Prefers `show_time` and falls back to `time` when it is absent or empty.
                    val time = o.optString("show_time").ifEmpty { o.optString("time") }
                    rows.add(Msg(o.optString("push_title"), o.optString("push_content"), formatTime(time), o.optString("read_time"), o.optInt("push_status", 1) == 0))
                }
                if (!branch.startsWith("item:")) {
                    page += 1
                    // The last row's `read_time` becomes the next cursor; an empty value keeps the
                    // previous cursor.
                    readTime = rows.lastOrNull()?.readTime.orEmpty().ifEmpty { readTime }
                } else {
                    // "item:" branches are fetched once, so paging ends after the first page.
                    noMore = true
                }
            }
            adapter.notifyDataSetChanged()
            empty.visibility = if (rows.isNotEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun formatTime(raw: String): String {
        val value = raw.trim()
        if (value.isEmpty()) return ""
        // Strings that already look like dates or times are shown unchanged.
        if (value.contains("-") || value.contains(":")) return value
        // Only the first 10 characters are parsed as epoch seconds, so a millisecond value such as
        // 1700000000123 is read as 1700000000.
        val ts = value.take(10).toLongOrNull() ?: return value
        if (ts <= 0) return value
        val date = Date(ts * 1000L)
        val today = Calendar.getInstance()
        val todayDate = today.time
        val sdfHM = SimpleDateFormat("HH:mm", Locale.CHINA)
        val sdfDay = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // Same calendar day shows HH:mm; the next two checks give "昨天" (yesterday) and "前天" (the
        // day before yesterday). Older dates show MM-dd within the current year, otherwise
        // yyyy-MM-dd.
        if (sdfDay.format(date) == sdfDay.format(todayDate)) return sdfHM.format(date)
        today.add(Calendar.DAY_OF_YEAR, -1)
        if (sdfDay.format(date) == sdfDay.format(today.time)) return "昨天"
        today.add(Calendar.DAY_OF_YEAR, -1)
        if (sdfDay.format(date) == sdfDay.format(today.time)) return "前天"
        val format = if (SimpleDateFormat("yyyy", Locale.CHINA).format(date) == SimpleDateFormat("yyyy", Locale.CHINA).format(todayDate)) "MM-dd" else "yyyy-MM-dd"
        return SimpleDateFormat(format, Locale.CHINA).format(date)
    }
}
