/*
 * Holds one share result report; platform defaults to android, and URL and version default to
 * empty.
 */
package com.quasatro.youbo.network

data class ReportAppShareReq(
    val scene: String,
    val result: String,
    val errCode: Int,
    val platform: String = "android",
    val shareUrl: String = "",
    val appVersion: String = ""
)
