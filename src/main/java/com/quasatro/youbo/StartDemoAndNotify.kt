package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程开始演示，提示用户后重新显示 PPT 面板。
 */
internal suspend fun PlazaAnchorLiveRoomActivity.startDemoAndNotify() {
    // withContext resumes on the caller's dispatcher, so the toast and panel run there, not on IO.
    withContext(Dispatchers.IO) { startDemoRequest() }
    ToastUtils.showToast(this, "已开始演示")
    showPptPanel()
}
