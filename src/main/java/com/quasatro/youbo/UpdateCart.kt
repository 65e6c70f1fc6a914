package com.quasatro.youbo

import com.quasatro.youbo.api.GroupShopRepository

internal suspend fun updateCart(
    activity: GroupShopActivity,
    productId: String,
    quantity: Int,
    drawer: GroupShopActivity.CartDrawer,
) {
    GroupShopRepository.updateCart(activity, activity.groupId, productId, quantity).onSuccess {
        // Same guard as loading the cart. A late response is discarded when the screen or drawer
        // has gone, leaving the count unchanged.
        if (activity.isFinishing || activity.isDestroyed || !drawer.dialog.isShowing) return@onSuccess
        activity.cartCount = it.optInt("cartCount")
        activity.updateCartBadge()
        drawer.render(it)
    }.onFailure { activity.toast(it.message) }
}
