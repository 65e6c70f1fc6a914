/*
 * Lists the user's received red packets in a screen built in code, paged by the id of the last row
 * shown. load fetches one page for lastId on Dispatchers.IO, appends a row per entry and moves
 * lastId to the last entry's id; tapping 加载更多 loads the next page. A failed request leaves the
 * list unchanged and re-enables the load-more text for a retry, and an empty page hides it.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.legacy.AnchorLivePanels.dp
import com.quasatro.youbo.legacy.AnchorLivePanels.tv
import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** 我的红包记录：在直播间领到的红包，按 lastId 分页（envelope-user-receive-list）。 */
class RedBagRecordActivity : AppCompatActivity() {

    private lateinit var list: LinearLayout
    private lateinit var more: TextView
    /**
     * "" requests the first page and also marks that nothing has loaded yet, which decides whether
     * the empty-state text appears.
     */
    private var lastId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        more = tv(this, "加载更多", 13f, 0xFF999999.toInt()).apply {
            gravity = Gravity.CENTER
            setPadding(0, dp(context, 12), 0, dp(context, 12))
            setOnClickListener { load() }
        }
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(context, 16), dp(context, 12), dp(context, 16), 0)
                // Tapping the title closes the screen.
                addView(tv(context, "我的红包记录", 18f, 0xFF111111.toInt()).apply { setOnClickListener { finish() } })
                addView(list)
                addView(more)
            })
        })
        load()
    }

    private fun load() {
        // Disabled during a request so repeated taps can't start parallel loads with the same
        // lastId and duplicate a page.
        more.isEnabled = false
        lifecycleScope.launch {
            // Any exception from the request becomes null and is handled like a failed page.
            val data = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.redBagMyRecords(lastId) }.getOrNull() }
            if (data == null) {
                more.visibility = View.VISIBLE
                more.isEnabled = true
                return@launch
            }
            val page = data.optJSONArray("list") ?: JSONArray()
            // The empty-state line appears only when the very first page has no entries; a later
            // empty page just ends paging.
            if (lastId.isEmpty() && page.length() == 0) list.addView(tv(this@RedBagRecordActivity, "还没有领到红包", 13f, 0xFF999999.toInt()).apply {
                gravity = Gravity.CENTER
                setPadding(0, dp(context, 40), 0, 0)
            })
            for (i in 0 until page.length()) {
                // Entries that are not objects are skipped without moving lastId.
                val o = page.optJSONObject(i) ?: continue
                // After a page whose last entry has id "28", the next request asks for entries
                // after "28".
                lastId = o.optString("id")
                list.addView(row(o))
            }
            // An empty page ends the list.
            more.visibility = if (page.length() == 0) View.GONE else View.VISIBLE
            more.isEnabled = true
        }
    }

    private fun row(o: JSONObject) = LinearLayout(this).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(0, dp(context, 8), 0, dp(context, 8))
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A blank anchor name shows as "主播的红包".
            addView(tv(context, "${o.optString("anchor_name").ifBlank { "主播" }}的红包", 14f, 0xFF333333.toInt()))
            addView(tv(context, o.optString("receive_time"), 12f, 0xFF999999.toInt()))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(tv(context, "${o.optString("receive_money")}元", 14f, 0xFFE64A3B.toInt()))
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RedBagRecordActivity::class.java))
        }
    }
}
