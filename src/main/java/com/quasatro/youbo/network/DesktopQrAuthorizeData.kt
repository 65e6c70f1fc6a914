/*
 * Tells whether authorization succeeded and for which platform; both nullable.
 */
package com.quasatro.youbo.network

data class DesktopQrAuthorizeData(
    val authorized: Boolean? = null,
    val platformName: String? = null
)
