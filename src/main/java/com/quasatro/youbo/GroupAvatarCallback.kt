/*
 * Logs the outcome of a group avatar update received through the SDK's OnBase callback: failures
 * as errors, successes as info.
 */
package com.quasatro.youbo

import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase

/**
 * 群头像更新回调
 */
class GroupAvatarCallback : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e("SetGroupInfo", "更新群头像失败: code=$code, error=$error")
    }

    override fun onSuccess(result: String) {
        FileLogger.i("SetGroupInfo", "更新群头像成功: $result")
    }
}
