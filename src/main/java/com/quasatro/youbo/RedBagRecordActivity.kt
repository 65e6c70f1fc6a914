package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.quasatro.youbo.legacy.LegacyLiveClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 我的红包记录：在直播间抢到的红包（envelope-user-receive-list），一行一个。 */
class RedBagRecordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pad = (16 * resources.displayMetrics.density).toInt()
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, pad) }
        setContentView(ScrollView(this).apply { addView(list) })
        title = "我的红包记录"
        lifecycleScope.launch {
            val data = withContext(Dispatchers.IO) { runCatching { LegacyLiveClient.redBagMyRecords("") }.getOrElse { JSONObject() } }
            val rows = data.optJSONArray("list")
            if (rows == null || rows.length() == 0) list.addView(TextView(this@RedBagRecordActivity).apply { text = "还没有红包记录" })
            for (i in 0 until (rows?.length() ?: 0)) {
                val o = rows!!.optJSONObject(i) ?: continue
                list.addView(TextView(this@RedBagRecordActivity).apply {
                    text = "${o.optString("anchor_name")}的红包  ${o.optString("receive_money")}元"
                    setPadding(0, pad / 2, 0, pad / 2)
                })
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RedBagRecordActivity::class.java))
        }
    }
}
