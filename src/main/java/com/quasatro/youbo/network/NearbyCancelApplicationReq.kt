/*
 * Carries only the id of the application it refers to.
 */
package com.quasatro.youbo.network

data class NearbyCancelApplicationReq(
    val applicationId: Long
)
