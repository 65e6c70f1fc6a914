/*
 * Appends one subscription card per entry, or a single hint when the list is empty, without
 * clearing root first.
 */
package com.quasatro.youbo

import android.widget.LinearLayout

fun renderSubscriptions(list: List<Map<String, Any?>>, root: LinearLayout, activity: CommunityActivity) {
  if (list.isEmpty()) root.addView(activity.info("还没有订阅社群", "进入任意社群，点「免费订阅」即可订阅。"))
  else list.forEach { root.addView(activity.subscriptionCard(it)) }
}
