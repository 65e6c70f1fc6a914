/*
 * Toggles a community subscription: the network call runs on the IO dispatcher, then on Main the
 * result is checked, a toast is shown and the activity is recreated.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal fun isToggleSubscriptionSuccess(resp: Response<*>?, body: BaseResponse<*>?): Boolean {
    val hasResp = resp != null
    val hasBody = body != null
    // Only code 10000 counts as success; a null body or any other code fails.
    val correctCode = body?.code != null && body.code == 10000
    return hasResp && hasBody && correctCode
}

internal fun buildToggleSubscriptionToastMessage(subscribed: Boolean, success: Boolean): String {
    return if (success) {
        // subscribed is the state before the call, so true means unsubscribe succeeded.
        if (subscribed) "已取消订阅" else "订阅成功"
    } else {
        "操作失败"
    }
}

internal suspend fun CommunityActivity.toggleSubscription(subscribed: Boolean) {
    val resp = withContext(Dispatchers.IO) {
        try {
            (if (subscribed) api.unsubscribe(communityId) else api.subscribe(communityId)).execute()
        } catch (_: Throwable) {
            // Any thrown error becomes a null response, which counts as failure.
            null
        }
    }
    withContext(Dispatchers.Main) {
        val body = resp?.body()
        val success = isToggleSubscriptionSuccess(resp, body)
        val msg = buildToggleSubscriptionToastMessage(subscribed, success)
        ToastUtils.showToast(this@toggleSubscription, msg)
        // Recreates whether or not the call succeeded.
        this@toggleSubscription.recreate()
    }
}
