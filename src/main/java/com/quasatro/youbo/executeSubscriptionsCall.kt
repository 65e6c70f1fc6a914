/*
 * Synchronously fetches the user's subscriptions through the activity's api and yields null
 * instead of throwing.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

fun executeSubscriptionsCall(activity: CommunityActivity): Response<BaseResponse<Map<String, Any?>>>? {
  return runCatching { activity.api.mySubscriptions().execute() }.getOrNull()
}
