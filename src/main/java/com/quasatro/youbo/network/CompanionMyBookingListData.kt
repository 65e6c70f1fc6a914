package com.quasatro.youbo.network

/** 当前用户发起的订单列表（下单方视角） */
data class CompanionMyBookingListData(
    val list: List<CompanionMyBookingItem> = emptyList(),
    val total: Long = 0L,
)
