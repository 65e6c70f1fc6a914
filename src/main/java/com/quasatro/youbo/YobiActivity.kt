/*
 * Shows the user's YO coin vouchers under three state tabs, fetching per-state lists and a
 * separate count summary through LegacyLiveClient on the IO dispatcher and applying results on the
 * main thread in lifecycleScope. onCreate wires the tabs and list, then starts the count and list
 * requests side by side. The adapter reads the shared items list and the current selection, so a
 * tab switch clears items and notifies before reloading.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quasatro.youbo.legacy.LegacyLiveClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** 我的YO币（api/v4/user/my-yb; 未使用/未生效/已失效 + 状态统计）。 */
class YobiActivity : AppCompatActivity() {
    /**
     * Index i of states, titles and tabs refers to the same tab, and selected indexes all three.
     */
    private val states = arrayOf("1", "0", "-1")          // api tb_state: 1未使用 0未生效 -1已失效
    private val titles = arrayOf("未使用", "未生效", "已失效")
    private val items = mutableListOf<JSONObject>()
    private val adapter = Adapter()
    /**
     * Starts at 0, so the first load asks for state "1"; paintTabs runs only on a change, so the
     * initial tab styling comes from the layout.
     */
    private var selected = 0
    private lateinit var tabs: Array<TextView>
    private lateinit var rv: RecyclerView
    private lateinit var empty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yobi)
        findViewById<View>(R.id.btnYobiBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvYobiHelp).setOnClickListener {
            LegacyWebActivity.start(this, "YO使用规则", "https://h5.service.example/wap/?code=how_to_use_tb")
        }
        tabs = arrayOf(
            findViewById(R.id.tvYobiTab0), findViewById(R.id.tvYobiTab1), findViewById(R.id.tvYobiTab2)
        )
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { select(i) } }
        rv = findViewById(R.id.rvYobi)
        empty = findViewById(R.id.tvYobiEmpty)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        loadCounts()
        load()
    }

    private fun select(i: Int) {
        // Tapping the current tab does nothing, avoiding a duplicate request.
        if (i == selected) return
        selected = i
        // Clearing first keeps the old tab's rows from showing under the new tab's state label,
        // since binding derives the label from selected.
        paintTabs(); items.clear(); adapter.notifyDataSetChanged(); load()
    }

    private fun paintTabs() = tabs.forEachIndexed { i, tv ->
        tv.isSelected = i == selected
        tv.setTextColor(if (i == selected) 0xFF1B80FE.toInt() else 0xFF666666.toInt())
        tv.setTypeface(null, if (i == selected) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun loadCounts() {
        lifecycleScope.launch {
            val j = withContext(Dispatchers.IO) {
                // Any thrown error becomes null and the coroutine ends, leaving the plain tab
                // titles unchanged.
                runCatching { LegacyLiveClient.getNew("api/v4/user/my-yb-count") }.getOrNull()
            } ?: return@launch
            val tb = j.optJSONObject("data")?.optJSONObject("tb") ?: return@launch
            // unused / inactive / expired → 标签 未使用/未生效/已失效 + (count)
            val counts = intArrayOf(tb.optInt("unused"), tb.optInt("inactive"), tb.optInt("expired"))
            // For example, unused = 3 gives "未使用(3)", while a zero or missing count shows just the
            // title, because optInt defaults to 0.
            tabs.forEachIndexed { i, tv -> tv.text = if (counts[i] > 0) "${titles[i]}(${counts[i]})" else titles[i] }
        }
    }

    private fun load() {
        // Captures the tab this request belongs to, so the reply can be checked once it arrives.
        val sel = selected
        lifecycleScope.launch {
            val j = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.getNew("api/v4/user/my-yb", mapOf("tb_state" to states[sel])) }.getOrNull()
            }
            // If the user switched tabs while this request was in flight, the stale reply is
            // dropped, and the newer load fills the list.
            if (sel != selected) return@launch
            items.clear()
            // A failed request or a missing array counts as an empty list, so the empty view is
            // shown.
            val a = j?.optJSONArray("data") ?: JSONArray()
            for (i in 0 until a.length()) a.optJSONObject(i)?.let { items.add(it) }
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            empty.text = "暂无YO币"
            adapter.notifyDataSetChanged()
        }
    }

    private fun fmtTime(raw: String): String {
        // A non-numeric value is returned unchanged; a zero or negative value gives an empty
        // string, and other values are read as seconds.
        val v = raw.toLongOrNull() ?: return raw
        if (v <= 0L) return ""
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(v * 1000L))
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_yobi, parent, false))

        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val o = items[position]
            // Both a blank name and the literal text "null" fall back to the default label.
            val name = o.optString("type_name"); h.name.text = if (name.isBlank() || name == "null") "YO币" else name
            h.money.text = "¥" + o.optString("tb_money")
            // 状态完全由当前选中的 tab 决定
            h.state.text = when (states[selected]) { "1" -> "未使用"; "0" -> "未生效"; else -> "已失效" }
            val st = fmtTime(o.optString("start_time"))
            val et = fmtTime(o.optString("end_time"))
            // The end time takes priority over the start time, and the line stays blank when both
            // are empty.
            h.time.text = when {
                et.isNotEmpty() -> "有效期至 $et"
                st.isNotEmpty() -> "生效时间 $st"
                else -> ""
            }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.tvYobiName)
            val state: TextView = v.findViewById(R.id.tvYobiState)
            val money: TextView = v.findViewById(R.id.tvYobiMoney)
            val time: TextView = v.findViewById(R.id.tvYobiTime)
        }
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, YobiActivity::class.java))
    }
}
