/*
 * Logs the SDK logout outcome and passes it to the optional callback as (success, code, message),
 * with code 0 and a null message on success; OpenIMInitializer state is left untouched.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger

import io.openim.android.sdk.listener.OnBase

/** 登出回调：委托给外部 callback */
internal class LogoutCallback(
    private val callback: ((Boolean, Int, String?) -> Unit)?
) : OnBase<String> {
    override fun onError(code: Int, error: String?) {
        FileLogger.e("OpenIMInitializer", "OpenIM 登出失败: code=$code, error=$error")
        callback?.invoke(false, code, error)
    }

    override fun onSuccess(data: String) {
        FileLogger.i("OpenIMInitializer", "OpenIM 登出成功")
        callback?.invoke(true, 0, null)
    }
}
