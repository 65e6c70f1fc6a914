/*
 * Rebuilds the community screen inside root. It adds a header row with a mode toggle and a create
 * link, reports a failed response by toast, and then shows either an empty-state hint or one card
 * per list entry. Both texts depend on activity.discoverMode.
 */
package com.quasatro.youbo

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Response

fun renderCommunityList(root: LinearLayout, activity: CommunityActivity, resp: Response<BaseResponse<Map<String, Any?>>>?, list: List<Map<String, Any?>>) {
  // Clearing first keeps repeated loads from stacking duplicate headers and cards.
  root.removeAllViews()
  val toggle = TextView(activity).apply {
    text = if (activity.discoverMode) "← 我的社群" else "发现社群 →"
    textSize = 14f
    setTextColor(activity.blue)
    gravity = Gravity.END
    setPadding(0, activity.dp(4), activity.dp(4), activity.dp(8))
    // Flips the mode before loadList runs on the same root.
    setOnClickListener { activity.discoverMode = !activity.discoverMode; activity.loadList(root) }
  }
  val create = TextView(activity).apply {
    text = "＋ 创建社群"
    textSize = 14f
    setTextColor(activity.blue)
    setOnClickListener { activity.showCreateDialog(root) }
    setPadding(0, activity.dp(4), activity.dp(12), activity.dp(8))
  }
  root.addView(LinearLayout(activity).apply {
    orientation = LinearLayout.HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    // Zero width with weight 1 makes the toggle fill the leftover row space, so END gravity pushes
    // its text right beside the create link.
    addView(toggle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    addView(create)
  })
  // 10000 is the server's success code
  if (resp?.body()?.code != 10000) {
    // A failure only toasts; the header and whatever list was passed still render below.
    ToastUtils.showToast(activity, resp?.body()?.msg ?: "社群加载失败")
  }
  if (list.isEmpty()) {
    root.addView(activity.info(if (activity.discoverMode) "暂时没有可加入的社群" else "还没有加入社群", if (activity.discoverMode) "等社群创建后会显示在这里。" else "当前账号还没有加入任何社群。"))
  } else {
    list.forEach { root.addView(activity.communityCard(it)) }
  }
}
