/*
 * Logs a debug entry, then returns the Int duration that VideoThumbnailUtils reads for the video
 * at realPath.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.VideoThumbnailUtils

internal suspend fun readVideoDuration(
    activity: ChatActivity,
    realPath: String
): Int {
        // 获取视频时长
        FileLogger.d("ChatActivity", "createAndSendVideoMessage: 获取视频时长")
        return VideoThumbnailUtils.getVideoDuration(activity, realPath)
}
