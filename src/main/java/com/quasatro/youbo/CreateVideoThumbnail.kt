/*
 * Logs a debug entry, then returns VideoThumbnailUtils' nullable thumbnail result for the video at
 * realPath.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.VideoThumbnailUtils

internal suspend fun createVideoThumbnail(
    activity: ChatActivity,
    realPath: String
): String? {
        // 生成缩略图
        FileLogger.d("ChatActivity", "createAndSendVideoMessage: 开始生成视频缩略图")
        return VideoThumbnailUtils.generateVideoThumbnail(activity, realPath)
}
