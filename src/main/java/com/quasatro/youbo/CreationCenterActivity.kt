/*
 * Shows a two-tab list of the user's own posts, fetched through LegacyLiveClient. onCreate wires
 * the back button, tabs and RecyclerView, paints the tabs, then calls load. select switches tabs,
 * clears the shared items list and reloads. load runs the POST on the IO dispatcher, then refills
 * items and the empty label back on the main thread. The inner Adapter binds rows straight from
 * that same items list.
 */
package com.quasatro.youbo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.legacy.LegacyImage
import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 创作中心：我发布过的短视频(type=1) / 圈子内容(type=2)。
 * 接口 lv/short-video/own-video-list 的 data.list 字段。
 */
class CreationCenterActivity : AppCompatActivity() {

    private val titles = arrayOf("短视频", "圈子")
    /**
     * Index of the active tab. 0 requests type "1"; any other value requests type "2".
     */
    private var selected = 0
    /**
     * Shared by load, which refills it, and Adapter, which reads it. Both touch it only on the
     * main thread.
     */
    private val items = ArrayList<JSONObject>()
    private val adapter = Adapter()
    private lateinit var tabs: Array<TextView>
    private lateinit var rv: RecyclerView
    private lateinit var empty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creation_center)
        findViewById<View>(R.id.btnCreationBack).setOnClickListener { finish() }
        tabs = arrayOf(findViewById(R.id.tvCreationTab0), findViewById(R.id.tvCreationTab1))
        tabs.forEachIndexed { i, tv -> tv.setOnClickListener { select(i) } }
        rv = findViewById(R.id.rvCreation)
        empty = findViewById(R.id.tvCreationEmpty)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        paintTabs()
        load()
    }

    private fun select(i: Int) {
        // Tapping the tab that is already active does nothing, so no duplicate request is sent.
        if (i == selected) return
        selected = i
        paintTabs()
        // The old tab's rows are cleared right away so they don't show while the new request is in
        // flight.
        items.clear()
        adapter.notifyDataSetChanged()
        load()
    }

    private fun paintTabs() {
        tabs.forEachIndexed { i, tv ->
            tv.setTextColor(if (i == selected) 0xFF1B80FE.toInt() else 0xFF666666.toInt())
            tv.setTypeface(null, if (i == selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        }
    }

    private fun load() {
        lifecycleScope.launch {
            // Captures the tab when the request starts, so the check after the request can spot a
            // tab switch.
            val tab = selected
            val root = withContext(Dispatchers.IO) {
                // Any exception becomes null. Below, null falls back to an empty array, so a
                // failed request shows the empty state.
                runCatching {
                    LegacyLiveClient.postLive(
                        "index.php?r=lv/short-video/own-video-list",
                        mapOf("status" to "1", "page" to "1", "type" to if (tab == 0) "1" else "2"),
                    )
                }.getOrNull()
            }
            // A response for a tab that is no longer selected is dropped.
            if (tab != selected) return@launch
            items.clear()
            val list = root?.optJSONObject("data")?.optJSONArray("list") ?: org.json.JSONArray()
            // Entries that are not JSON objects are skipped.
            for (k in 0 until list.length()) list.optJSONObject(k)?.let { items.add(it) }
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            empty.text = if (selected == 0) "还没有短视频" else "还没有圈子内容"
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Prefers cover_url and falls back to the first entry of the img array. For example,
     * {"img":["a.jpg","b.jpg"]} with no cover_url gives "a.jpg", and neither key gives "".
     */
    private fun coverOf(it: JSONObject): String {
        val direct = it.optString("cover_url")
        if (direct.isNotEmpty()) return direct
        val imgs = it.optJSONArray("img")
        return if (imgs != null && imgs.length() > 0) imgs.optString(0) else ""
    }

    /**
     * The timestamp is in seconds and Date wants milliseconds. A missing created_at reads as 0
     * through optLong, so the time shows blank.
     */
    private fun fmtTs(seconds: Long): String {
        if (seconds <= 0) return ""
        return java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA)
            .format(java.util.Date(seconds * 1000))
    }

    private inner class Adapter : RecyclerView.Adapter<Adapter.VH>() {
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val cover: ImageView = v.findViewById(R.id.ivCreationCover)
            val title: TextView = v.findViewById(R.id.tvCreationTitle)
            val time: TextView = v.findViewById(R.id.tvCreationTime)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_creation, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val it = items[position]
            // optString returns "" for a missing title, so ifBlank also covers absent titles.
            holder.title.text = it.optString("title").ifBlank { "无标题" }
            holder.time.text = fmtTs(it.optLong("created_at"))
            // The same drawable serves as placeholder and error image, so a recycled row never
            // keeps the previous cover while loading or on failure.
            Coil.imageLoader(holder.cover.context).enqueue(
                ImageRequest.Builder(holder.cover.context)
                    .data(LegacyImage.proxied(coverOf(it)))
                    .placeholder(R.drawable.bg_media_rounded).error(R.drawable.bg_media_rounded)
                    .target(holder.cover).build(),
            )
        }
    }

    companion object {
        /**
         * Launches this screen from any Context.
         */
        fun start(context: android.content.Context) {
            context.startActivity(Intent(context, CreationCenterActivity::class.java))
        }
    }
}
