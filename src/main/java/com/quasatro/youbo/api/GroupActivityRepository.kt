package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

object GroupActivityRepository {

    suspend fun list(context: Context, groupId: String) =
        request(context) { RetrofitClient.api.getGroupActivities(groupId) }

    suspend fun manualCheckIn(context: Context, activityId: String, account: String) =
        request(context) {
            RetrofitClient.api.manualGroupActivityCheckIn(
                hashMapOf<String, Any>("activityId" to activityId, "account" to account)
            )
        }

    suspend fun register(context: Context, activityId: String, phone: String) =
        request(context) {
            RetrofitClient.api.registerGroupActivity(
                hashMapOf<String, Any>("activityId" to activityId, "phone" to phone)
            )
        }

    /**
     * Runs [block] with the signed-in user's token and unwraps `data` from a
     * successful reply with `code == 10000`; every other outcome becomes a failure.
     */
    private suspend fun <T> request(
        context: Context,
        block: suspend () -> Response<BaseResponse<T>>
    ): Result<T> = withContext(Dispatchers.IO) {
        try {
            val user = UserManager.getCurrentUser(context.applicationContext)
                ?: return@withContext Result.failure(IllegalStateException("请先登录"))
            // A blank token is never passed to setUserToken.
            if (user.token.isNotBlank()) RetrofitClient.setUserToken(user.token)
            val response = block()
            val body = response.body()
            // Success needs HTTP 2xx, a parsed body, code 10000 and non-null data. A 10000 reply
            // without data still counts as a failure.
            if (response.isSuccessful && body != null && body.code == 10000 && body.data != null) {
                Result.success(body.data)
            } else {
                // The server's msg is shown only when it is non-blank.
                Result.failure(IllegalStateException(body?.msg?.takeIf { it.isNotBlank() } ?: "群活动服务异常，请稍后重试"))
            }
        } catch (e: IllegalStateException) {
            // Caught before Exception so failures raised here keep their own message.
            // CancellationException also extends IllegalStateException, so a cancelled call
            // returns a failure here instead of propagating.
            Result.failure(e)
        } catch (_: Exception) {
            // Any other exception, such as an IOException from the call, maps to one generic
            // network message.
            Result.failure(IllegalStateException("网络异常，请稍后重试"))
        }
    }

    suspend fun scanCheckIn(context: Context, activityId: String, qrContent: String) =
        request(context) {
            RetrofitClient.api.scanGroupActivityCheckIn(
                hashMapOf<String, Any>("activityId" to activityId, "qrContent" to qrContent)
            )
        }

    suspend fun setStaff(context: Context, activityId: String, account: String, remove: Boolean) =
        request(context) {
            RetrofitClient.api.setGroupActivityStaff(
                hashMapOf<String, Any>(
                    "activityId" to activityId,
                    "account" to account,
                    "remove" to remove,
                )
            )
        }

    suspend fun staff(context: Context, activityId: String) =
        request(context) { RetrofitClient.api.getGroupActivityStaff(activityId) }

    suspend fun update(context: Context, fields: HashMap<String, Any?>) =
        request(context) { RetrofitClient.api.updateGroupActivity(fields) }
}
