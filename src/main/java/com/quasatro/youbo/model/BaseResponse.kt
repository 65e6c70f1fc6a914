/*
 * Generic response envelope; the payload is nullable and every field has a default.
 */
package com.quasatro.youbo.model

data class BaseResponse<T>(
    val code: Int = 0,
    val msg: String = "",
    val data: T? = null,
    val count: Int = 0,
    val dateTime: String = ""
)
