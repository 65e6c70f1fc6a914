/*
 * Shows the shop order list in wallet mode by overriding walletMode to true. start launches it
 * from a Context.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent

/**
 * 钱包订单页：复用 [ShopOrderListActivity]，以钱包模式展示。
 */
class WalletOrdersActivity : ShopOrderListActivity() {

    override val walletMode: Boolean
        get() = true

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WalletOrdersActivity::class.java))
        }
    }
}
