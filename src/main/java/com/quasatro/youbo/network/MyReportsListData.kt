/*
 * Holds one page of report records, with the total count and paging fields all nullable.
 */
package com.quasatro.youbo.network

data class MyReportsListData(
    val list: List<ReportRecordData>? = null,
    val total: Int? = null,
    val page: Int? = null,
    val pageSize: Int? = null,
)
