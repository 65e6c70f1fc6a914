/*
 * Fetches the groups the current user manages. The blocking call runs on the IO dispatcher, and if
 * it throws, the method returns null instead.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/** 候选群：我管理的群 myManagedGroups（IO）。 */
internal class MyManagedGroupsCall(private val activity: CommunityActivity) {
    suspend fun invoke(): Response<BaseResponse<Map<String, Any?>>>? = withContext(Dispatchers.IO) {
        runCatching { activity.api.myManagedGroups().execute() }.getOrNull()
    }
}
