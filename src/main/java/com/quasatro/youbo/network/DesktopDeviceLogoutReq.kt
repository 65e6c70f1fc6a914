/*
 * Requests logout of the desktop platform identified by a non-null ID.
 */
package com.quasatro.youbo.network

data class DesktopDeviceLogoutReq(
    val platformID: Int
)
