/*
 * Sends the exception message to both the error log and a short toast, with the same prefix on
 * each.
 */
package com.quasatro.youbo

import android.widget.Toast
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils

internal fun reportVideoProcessingFailure(
    activity: ChatActivity,
    e: Exception
) {
        FileLogger.e("ChatActivity", "处理视频失败: ${e.message}")
        ToastUtils.showToast(activity, "处理视频失败: ${e.message}", Toast.LENGTH_SHORT)
}
