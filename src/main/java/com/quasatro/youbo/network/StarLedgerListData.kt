/*
 * One page of ledger entries; missing keys fall back to page 1, 20 per page, total 0.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarLedgerListData(
    val list: List<StarLedgerItem>? = null,
    val total: Int = 0,
    val page: Int = 1,
    @SerializedName("pageSize")
    val pageSize: Int = 20,
)
