/*
 * Runs group-shop API calls through one shared request helper on the IO dispatcher and returns
 * each reply as a Result of JSONObject. Each public method only builds the call's arguments and
 * passes request a lambda. Before running the lambda, request needs a logged-in user from
 * UserManager and passes that user's non-blank token to RetrofitClient. Success needs an HTTP
 * success, the success code and non-null data. Every other outcome becomes a failure holding an
 * IllegalStateException.
 */
package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

object GroupShopRepository {
    /**
     * The block runs only after the user check and the token step, so the token is set before any
     * call is made.
     */
    private suspend fun request(
        context: Context,
        block: suspend () -> Response<BaseResponse<Map<String, Any?>>>,
    ): Result<JSONObject> = withContext(Dispatchers.IO) {
        try {
            // With no current user, block never runs and the failure holds a fixed login message.
            val currentUser = UserManager.getCurrentUser(context.applicationContext)
                ?: return@withContext Result.failure(IllegalStateException("请先登录"))
            if (currentUser.token.isNotBlank()) {
                RetrofitClient.setUserToken(currentUser.token)
            }
            val response = block()
            val body = response.body()
            // 10000 is the server's success code
            if (response.isSuccessful && body?.code == 10000 && body.data != null) {
                Result.success(JSONObject(body.data))
            } else {
                // A missing or blank server msg falls back to a fixed service-error message. For
                // example, code 10001 with msg "" yields that fallback.
                Result.failure(IllegalStateException(body?.msg?.ifBlank { null } ?: "群商城服务异常，请稍后重试"))
            }
        } catch (e: IllegalStateException) {
            Result.failure(e)
        } catch (_: Exception) {
            Result.failure(IllegalStateException("网络异常，请稍后重试"))
        }
    }

    suspend fun products(
        context: Context,
        groupId: String,
        query: String = "",
        category: String = "",
        manage: Boolean = false,
    ) = request(context) {
        // The manage flag is sent as an int, so manage = true sends 1 and false sends 0.
        RetrofitClient.api.getGroupShopProducts(groupId, query, category, if (manage) 1 else 0)
    }

    suspend fun product(
        context: Context,
        productId: String,
    ) = request(context) { RetrofitClient.api.getGroupShopProduct(productId) }

    suspend fun saveProduct(
        context: Context,
        fields: HashMap<String, Any?>,
    ) = request(context) { RetrofitClient.api.saveGroupShopProduct(HashMap(fields)) }

    suspend fun productStatus(
        context: Context,
        productId: String,
        status: Int,
    ) = request(context) {
        RetrofitClient.api.updateGroupShopProductStatus(
            hashMapOf("productId" to productId, "status" to status),
        )
    }

    suspend fun cart(
        context: Context,
        groupId: String,
    ) = request(context) { RetrofitClient.api.getGroupShopCart(groupId) }

    suspend fun addCart(
        context: Context,
        groupId: String,
        productId: String,
    ) = request(context) {
        RetrofitClient.api.addGroupShopCart(
            hashMapOf("groupId" to groupId, "productId" to productId),
        )
    }

    suspend fun updateCart(
        context: Context,
        groupId: String,
        productId: String,
        quantity: Int,
    ) = request(context) {
        RetrofitClient.api.updateGroupShopCart(
            hashMapOf("groupId" to groupId, "productId" to productId, "quantity" to quantity),
        )
    }

    suspend fun createOrder(
        context: Context,
        fields: HashMap<String, Any>,
    ) = request(context) { RetrofitClient.api.createGroupShopOrder(HashMap(fields)) }

    suspend fun orders(
        context: Context,
        groupId: String,
        manage: Boolean,
    ) = request(context) { RetrofitClient.api.getGroupShopOrders(groupId, if (manage) 1 else 0) }

    suspend fun order(
        context: Context,
        orderId: String,
    ) = request(context) { RetrofitClient.api.getGroupShopOrder(orderId) }

    suspend fun orderStatus(
        context: Context,
        orderId: String,
        action: String,
    ) = request(context) {
        // The action string is sent exactly as given, with no check here.
        RetrofitClient.api.updateGroupShopOrderStatus(
            hashMapOf("orderId" to orderId, "action" to action),
        )
    }
}
