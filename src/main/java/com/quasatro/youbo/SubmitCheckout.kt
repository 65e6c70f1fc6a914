package com.quasatro.youbo

import com.quasatro.youbo.api.GroupShopRepository

internal suspend fun submitCheckout(activity: GroupShopActivity, fields: HashMap<String, Any>) {
    GroupShopRepository.createOrder(activity, fields).onSuccess {
        activity.toast("自提单已提交")
        activity.showOrder(it.optString("orderId"))
    }.onFailure { activity.toast(it.message) }
    // Runs after success and after failure, so the busy flag is always released.
    activity.busy = false
}
