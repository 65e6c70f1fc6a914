/*
 * Holds the payment channel ids, plus a filter that keeps the server-offered channels this Android
 * app can pay with.
 */
package com.quasatro.youbo.ui.wallet

object DkBeanPayChannels {
    const val WECHAT = "wechat_app"
    const val ALIPAY = "alipay_app"
    const val APPLE_IAP = "apple_iap"

    private val androidSupported = linkedSetOf(WECHAT, ALIPAY)

    /** 取接口返回渠道与本机支持渠道的交集（去重，保持顺序） */
    fun resolveForAndroid(channels: List<String>?): List<String> {
        if (channels.isNullOrEmpty()) return emptyList()
        // Trims and lowercases each id first, so " WECHAT_APP " matches; apple_iap is always
        // dropped.
        return channels
            .map { it.trim().lowercase() }
            .filter { it in androidSupported }
            .distinct()
    }
}
