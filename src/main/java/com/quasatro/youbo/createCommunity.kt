/*
 * Sends a community-creation request built from the form inputs and returns the server response,
 * or null if the call throws.
 */
package com.quasatro.youbo

import android.widget.EditText
import com.quasatro.youbo.network.BaseResponse
import retrofit2.Response

fun createCommunity(activity: CommunityActivity, name: String?, intro: EditText, category: EditText, tags: EditText, coverUrl: String?): Response<BaseResponse<Map<String, Any?>>>? {
  return runCatching {
    // The three EditText values are trimmed, while name and coverUrl pass through as given and may
    // be null; execute() blocks the calling thread.
    activity.api.create(mapOf("name" to name, "introduction" to intro.text.toString().trim(), "category" to category.text.toString().trim(), "tags" to tags.text.toString().trim(), "coverUrl" to coverUrl)).execute()
  }.getOrNull()
}
