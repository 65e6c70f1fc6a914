package com.quasatro.youbo

import com.quasatro.youbo.api.GroupShopRepository

internal suspend fun loadCart(activity: GroupShopActivity, drawer: GroupShopActivity.CartDrawer) {
    GroupShopRepository.cart(activity, activity.groupId).onSuccess {
        // Drops the response once the screen is closing or the drawer was dismissed, so neither
        // the badge nor the drawer is touched.
        if (activity.isFinishing || activity.isDestroyed || !drawer.dialog.isShowing) return@onSuccess
        activity.cartCount = it.optInt("cartCount")
        activity.updateCartBadge()
        drawer.render(it)
    }.onFailure { activity.toast(it.message) }
}
