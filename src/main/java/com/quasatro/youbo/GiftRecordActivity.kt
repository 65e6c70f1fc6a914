/*
 * Shows a screen of diamond records filtered by tab and month. onCreate binds the views, wires tab
 * and month clicks, paints the tabs and calls load. Each tab or month change clears the shared
 * items list and calls load again. load cancels any pending request, posts the tab index and month
 * on the IO dispatcher, then refills items on the main thread. The inner Adapter reads items
 * directly, so every change to items is followed by notifyDataSetChanged.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.legacy.LegacyLiveClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 礼物记录：Tab 全部/充值/消费 + 月份筛选。
 * 接口：index.php?r=lv/reward/diamond-record，参数 type(当前 Tab 下标) / date(yyyy-MM) / page。
 */
class GiftRecordActivity : AppCompatActivity() {

    /**
     * Tab index sent as the type parameter; it starts at 0, so the first tab is active when the
     * screen opens.
     */
    private var selected = 0
    private val titles = arrayOf("全部", "充值", "消费")
    /**
     * Defaults to the current month in yyyy-MM form, which is also the format of the date
     * parameter.
     */
    private var month: String = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
    /**
     * Shared by load and Adapter. It is only changed on the main thread, because the coroutine
     * resumes there after withContext.
     */
    private val items = mutableListOf<JSONObject>()
    /**
     * Kept so each new load can cancel the previous one, stopping a late reply from filling the
     * list for an old tab or month.
     */
    private var loadJob: Job? = null
    private val adapter = Adapter()
    private lateinit var tabs: Array<TextView>
    private lateinit var tvMonth: TextView
    private lateinit var tvDiamond: TextView
    private lateinit var rv: RecyclerView
    private lateinit var empty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_record)

        findViewById<View>(R.id.btnGiftBack).setOnClickListener { finish() }

        tabs = arrayOf(
            findViewById(R.id.tvGiftTab0),
            findViewById(R.id.tvGiftTab1),
            findViewById(R.id.tvGiftTab2)
        )
        tabs.forEachIndexed { i, tv -> tv.setOnClickListener { select(i) } }

        tvMonth = findViewById(R.id.tvGiftMonth)
        tvDiamond = findViewById(R.id.tvGiftDiamond)
        rv = findViewById(R.id.rvGiftRecord)
        empty = findViewById(R.id.tvGiftEmpty)

        tvMonth.text = month
        tvMonth.setOnClickListener { pickMonth() }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        paintTabs()
        load()
    }

    private fun select(i: Int) {
        // Tapping the active tab does nothing, so it causes no reload.
        if (i == selected) return
        selected = i
        paintTabs()
        // Empties the list at once instead of showing the previous tab's rows while the new
        // request runs.
        items.clear()
        adapter.notifyDataSetChanged()
        load()
    }

    private fun paintTabs() {
        tabs.forEachIndexed { i, tv ->
            tv.isSelected = (i == selected)
            tv.setTextColor(if (i == selected) 0xFF1B80FE.toInt() else 0xFF666666.toInt())
            tv.setTypeface(null, if (i == selected) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /** 月份选择：取最近 12 个月 */
    private fun pickMonth() {
        // Starts at the current month and steps back once per pass, so the 12 entries run from
        // newest to 11 months ago. Calendar.add rolls the year, so January is followed by December
        // of the year before.
        val cal = Calendar.getInstance()
        val fmt = SimpleDateFormat("yyyy-MM", Locale.CHINA)
        val months = mutableListOf<String>()
        repeat(12) {
            months += fmt.format(cal.time)
            cal.add(Calendar.MONTH, -1)
        }
        AlertDialog.Builder(this)
            .setItems(months.toTypedArray()) { _, which ->
                month = months[which]
                tvMonth.text = month
                items.clear()
                adapter.notifyDataSetChanged()
                load()
            }
            .show()
    }

    private fun load() {
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val o = withContext(Dispatchers.IO) {
                // Any exception gives null, which is handled like an empty reply: the list stays
                // empty and the balance text ends with an empty string.
                runCatching {
                    LegacyLiveClient.postLive(
                        "index.php?r=lv/reward/diamond-record",
                        mapOf("type" to "$selected", "date" to month, "page" to "1")
                    )
                }.getOrNull()
            }
            // Cleared again here so the list holds only the rows from this reply.
            items.clear()
            val data = o?.optJSONObject("data") ?: JSONObject()
            tvDiamond.text = "当前剩余钻石：${data.optString("diamond")}"
            data.optJSONArray("list")?.let { a ->
                for (i in 0 until a.length()) {
                    // Entries that are not JSON objects are skipped.
                    a.optJSONObject(i)?.let(items::add)
                }
            }
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            empty.text = "暂无记录"
            adapter.notifyDataSetChanged()
        }
    }

    private fun fmtTime(ts: Long): String {
        // A missing created_at reads as 0 through optLong, so it shows an empty time rather than
        // the epoch.
        if (ts <= 0) return ""
        // The timestamp is in seconds and Date needs milliseconds, so 1700000000 becomes
        // 1700000000000.
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(ts * 1000))
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.tvGiftTitle)
            val amount: TextView = v.findViewById(R.id.tvGiftAmount)
            val time: TextView = v.findViewById(R.id.tvGiftTime)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_gift_record, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val o = items[position]
            // A blank title falls back on type: 1 shows the recharge label, and any other value
            // shows the reward label.
            h.title.text = o.optString("title").ifBlank { if (o.optInt("type") == 1) "充值" else "打赏" }
            // 充值显示 +号，其余显示 -号；amount 为空时取 price
            val isCharge = o.optInt("type") == 1
            // If amount is blank, price is used. If both are blank, the text is just the sign.
            h.amount.text = if (isCharge) "+${o.optString("amount").ifBlank { o.optString("price") }}"
                            else "-${o.optString("amount").ifBlank { o.optString("price") }}"
            h.time.text = fmtTime(o.optLong("created_at"))
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GiftRecordActivity::class.java))
        }
    }
}
