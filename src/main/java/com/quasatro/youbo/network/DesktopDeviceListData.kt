/*
 * Lists desktop devices with a count; both may be null.
 */
package com.quasatro.youbo.network

data class DesktopDeviceListData(
    val devices: List<DesktopDevice>? = null,
    val count: Int? = null
)
