/*
 * Caches the detail data in currentDetail and appends four cards to root in display order.
 */
package com.quasatro.youbo

import android.widget.LinearLayout

fun CommunityActivity.showCommunityDetail(data: Map<String, Any?>, root: LinearLayout) {
    currentDetail = data
    root.addView(detailHeader(data))
    root.addView(noticeActivityCard())
    root.addView(subgroupsCard(data))
    root.addView(bottomActionsCard(data))
}
