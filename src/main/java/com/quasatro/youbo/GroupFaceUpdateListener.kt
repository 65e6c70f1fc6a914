/*
 * Callback for a group info update that only logs the outcome to FileLogger, with the error code
 * and message when it fails.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

/** 群头像 URL 更新结果：只打日志（群资料变更由 IM 的群监听推送） */
class GroupFaceUpdateListener : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e("GroupAvatar", "setGroupInfo 失败: code=$code, error=$error")
    }

    override fun onSuccess(data: String?) {
        FileLogger.i("GroupAvatar", "setGroupInfo 成功")
    }
}
