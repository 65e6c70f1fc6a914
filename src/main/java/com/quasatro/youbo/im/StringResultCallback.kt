/*
 * Empty OnBase<String> callback for SDK calls whose string result and errors are both discarded.
 */
package com.quasatro.youbo.im

import io.openim.android.sdk.listener.OnBase

/**
 * 字符串结果回调
 */
class StringResultCallback : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        // 忽略错误
    }

    override fun onSuccess(result: String) {
        // 忽略成功
    }
}
