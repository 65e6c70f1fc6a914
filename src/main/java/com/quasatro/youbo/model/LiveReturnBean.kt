/*
 * Response that carries only a status code and a message, with no data payload.
 */
package com.quasatro.youbo.model

data class LiveReturnBean(
    val code: Int,
    val message: String
)
