package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程退出演示，然后提示用户。
 */
internal suspend fun PlazaAnchorLiveRoomActivity.stopDemoAndNotify() {
    // The Result is not inspected, so the toast below shows even if the request failed.
    withContext(Dispatchers.IO) { stopDemoRequest() }
    ToastUtils.showToast(this, "已退出演示")
}
