package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 创建充值订单响应 data */
data class DkBeanCreateRechargeOrderData(
    @SerializedName("order_no")
    val orderNo: String? = null,
    val status: Int? = null,
    @SerializedName("status_text")
    val statusText: String? = null,
    @SerializedName("pay_channel")
    val payChannel: String? = null,
    @SerializedName("bean_amount")
    val beanAmount: Long? = null,
    @SerializedName("wechat_pay")
    val wechatPay: DkBeanWechatPayParams? = null,
    @SerializedName("alipay_order_string")
    val alipayOrderString: String? = null,
)
