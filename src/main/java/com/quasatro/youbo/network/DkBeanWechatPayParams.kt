package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 微信 APP 支付调起参数（创建充值订单响应的 wechat_pay） */
data class DkBeanWechatPayParams(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    @SerializedName("package")
    val packageValue: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null,
)
