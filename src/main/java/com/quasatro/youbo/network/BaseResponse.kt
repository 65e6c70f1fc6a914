package com.quasatro.youbo.network

/**
 * api 統一返回格式
 */
data class BaseResponse<T>(val code: Int?, val msg: String?, val data: T, val count: Int?, val dateTime: String?)
