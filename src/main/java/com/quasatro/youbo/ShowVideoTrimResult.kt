/*
 * Given a trimmed path, sends it as a video message, saves it to the album and shows a dialog
 * naming maxDurationSeconds; a null path only shows a failure toast.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.ToastUtils

/** 显示视频裁剪结果提示，并根据裁剪后的路径发送视频消息、保存到相册 */
fun ChatActivity.showVideoTrimResult(trimmedVideoPath: String?, maxDurationSeconds: Long) {
    if (trimmedVideoPath != null) {
        // 立即发送视频消息
        doCreateAndSendVideoMessage(trimmedVideoPath)
        // 在视频裁剪成功后立即保存到相册
        saveTrimmedVideoToAlbum(trimmedVideoPath)
        showAutoDismissDialog("原视频超过${maxDurationSeconds}秒，已自动截取前${maxDurationSeconds}秒发送，并已保存到相册")
    } else {
        // 裁剪失败提示并取消发送
        ToastUtils.showToast(this@showVideoTrimResult, "视频处理失败", 0)
    }
}
