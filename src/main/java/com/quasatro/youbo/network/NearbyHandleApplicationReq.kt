/*
 * Pairs an application id with a boolean approve flag.
 */
package com.quasatro.youbo.network

data class NearbyHandleApplicationReq(
    val applicationId: Long,
    val approve: Boolean
)
