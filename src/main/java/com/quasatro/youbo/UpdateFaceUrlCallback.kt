/*
 * A no-op SDK callback for face URL updates; both success and error results are discarded.
 */
package com.quasatro.youbo

import io.openim.android.sdk.listener.OnBase

// 更新群头像回调（空实现用于忽略结果）
internal class UpdateFaceUrlCallback : OnBase<String> {
    override fun onSuccess(data: String) {}
    override fun onError(code: Int, error: String?) {}
}
