package com.quasatro.youbo

import com.quasatro.youbo.api.GroupShopRepository

internal suspend fun toggleProductSale(activity: GroupShopActivity, id: String?, onSale: Boolean) {
    // A null id throws here, before any request is sent.
    GroupShopRepository.productStatus(activity, id!!, if (onSale) 1 else 0).onSuccess {
        activity.toast(if (onSale) "已下架" else "已上架")
        activity.loadHome()
    }.onFailure { activity.toast(it.message) }
}
