package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 创建充值订单请求 body */
data class DkBeanCreateRechargeOrderBody(
    @SerializedName("package_id")
    val packageId: Long,
    @SerializedName("pay_channel")
    val payChannel: String,
    /** 默认 android */
    val platform: String = "android",
)
