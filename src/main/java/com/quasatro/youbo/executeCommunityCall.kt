/*
 * Runs the given call synchronously and returns its response, or null when execution throws any
 * exception.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Call
import retrofit2.Response

fun executeCommunityCall(call: Call<BaseResponse<Map<String, Any?>>>): Response<BaseResponse<Map<String, Any?>>>? {
  return runCatching { call.execute() }.getOrNull()
}
