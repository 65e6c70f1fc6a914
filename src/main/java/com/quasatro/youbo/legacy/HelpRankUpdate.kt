package com.quasatro.youbo.legacy

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

private suspend fun helpRankUpdate(left: TextView, right: TextView, list: LinearLayout, ctx: AppCompatActivity, streamId: String) {
    val info = withContext(Dispatchers.IO) { helpRankInfo(streamId) }
    // Missing or blank counts display as "0".
    val share = info.optString("share_num").ifBlank { "0" }
    val all = info.optString("all_num").ifBlank { "0" }
    left.text = AnchorLivePanels.spannable("$share 人参与助力", share, 0xFFC9656B.toInt())
    right.text = AnchorLivePanels.spannable("共邀请 $all 人", all, 0xFFC9656B.toInt())
    val arr = info.optJSONArray("list") ?: JSONArray()
    // Old rows are cleared first, so repeated updates replace rows instead of appending.
    list.removeAllViews()
    // An empty or absent list shows a hint instead of rows.
    if (arr.length() == 0) {
        AnchorLivePanels.tv(ctx, "成功邀请 1 人即可上榜", 13f, 0xFF999999.toInt()).apply {
            gravity = Gravity.CENTER
            setPadding(0, AnchorLivePanels.dp(ctx, 80), 0, 0)
            list.addView(this, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        }
        return
    }
    for (i in 0 until arr.length()) {
        // Non-object entries are skipped, but i keeps the array position, so indices may skip.
        arr.optJSONObject(i)?.let { list.addView(AnchorLivePanels.helpRow(ctx, i, it), LinearLayout.LayoutParams(MATCH_PARENT, AnchorLivePanels.dp(ctx, 60))) }
    }
}
