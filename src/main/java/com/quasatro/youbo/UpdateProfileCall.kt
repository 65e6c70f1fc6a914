/*
 * Sends four form fields as a profile update for the current community. The blocking call runs on
 * the IO dispatcher, and the method returns the response, or null if the call threw.
 */
package com.quasatro.youbo

import android.widget.EditText
import com.quasatro.youbo.network.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/** 编辑元信息（IO）表单4字段 → updateProfile。 */
internal class UpdateProfileCall(
    private val activity: CommunityActivity,
    private val name: EditText,
    private val intro: EditText,
    private val category: EditText,
    private val tags: EditText
) {
    suspend fun invoke(): Response<BaseResponse<Map<String, Any?>>>? = withContext(Dispatchers.IO) {
        runCatching {
            activity.api.updateProfile(
                activity.communityId,
                mapOf(
                    "name" to name.text.toString().trim(),
                    "introduction" to intro.text.toString().trim(),
                    "category" to category.text.toString().trim(),
                    "tags" to tags.text.toString().trim()
                )
            ).execute()
        }.getOrNull()
    }
}
