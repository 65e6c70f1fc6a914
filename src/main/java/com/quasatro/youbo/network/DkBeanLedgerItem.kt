package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 金豆账单一笔 */
data class DkBeanLedgerItem(
    val id: Long = 0,
    @SerializedName("entry_no") val entryNo: String? = null,
    val direction: Int = 0,
    @SerializedName("direction_text") val directionText: String? = null,
    val amount: Long = 0,
    @SerializedName("bean_amount") val beanAmount: Long? = null,
    @SerializedName("cny_yuan") val cnyYuan: Double? = null,
    @SerializedName("balance_after") val balanceAfter: Long = 0,
    @SerializedName("biz_type_text") val bizTypeText: String? = null,
    val remark: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
)
