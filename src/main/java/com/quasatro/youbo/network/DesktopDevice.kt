/*
 * Describes one desktop device; every field is nullable and defaults to null.
 */
package com.quasatro.youbo.network

data class DesktopDevice(
    val platformID: Int? = null,
    val platformName: String? = null,
    val deviceName: String? = null,
    val region: String? = null,
    val online: Boolean? = null,
    val loggedInAt: String? = null
)
