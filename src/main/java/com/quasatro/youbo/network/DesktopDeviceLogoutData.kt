/*
 * Reports a logged-out platform's ID and name; both fields may be null.
 */
package com.quasatro.youbo.network

data class DesktopDeviceLogoutData(
    val platformID: Int? = null,
    val platformName: String? = null
)
