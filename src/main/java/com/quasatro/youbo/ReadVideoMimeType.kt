/*
 * Logs a debug entry, then returns the MIME type string that VideoThumbnailUtils reports for the
 * video at realPath.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.VideoThumbnailUtils

internal suspend fun readVideoMimeType(
    activity: ChatActivity,
    realPath: String
): String {
        // 获取视频MIME类型
        FileLogger.d("ChatActivity", "createAndSendVideoMessage: 获取视频MIME类型")
        return VideoThumbnailUtils.getVideoMimeType(activity, realPath)
}
