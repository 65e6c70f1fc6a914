/*
 * Holds a client status code together with the current page name and a timestamp.
 */
package com.quasatro.youbo.network

data class ReportClientStatusReq(
    val clientStatus: Int,
    val currentPage: String,
    val timestamp: Long
)
