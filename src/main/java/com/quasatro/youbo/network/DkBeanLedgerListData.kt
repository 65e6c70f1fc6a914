package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 账单列表响应 data */
data class DkBeanLedgerListData(
    val list: List<DkBeanLedgerItem>? = null,
    val total: Int = 0,
    val page: Int = 1,
    @SerializedName("pageSize") val pageSize: Int = 20,
)
