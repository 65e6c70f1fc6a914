/*
 * Loads a group solitaire detail on the IO dispatcher and hands it to a callback on the main
 * thread, with null standing for any failure. The stored user token is set on RetrofitClient
 * first, so the request can carry it.
 */
package com.quasatro.youbo.api

import android.content.Context
import com.quasatro.youbo.im.GroupSolitaireMessage
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GroupSolitaireRepository {

    /**
     * SupervisorJob keeps one failed fetch from cancelling the others, and the Main dispatcher
     * makes onResult run on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun fetchDetail(context: Context, solitaireId: String, onResult: (GroupSolitaireMessage.Detail?) -> Unit) {
        val app = context.applicationContext
        scope.launch {
            val detail = try {
                val token = UserManager.getCurrentUser(app)?.token.orEmpty()
                // A blank token leaves whatever token RetrofitClient already holds in place.
                if (token.isNotBlank()) {
                    RetrofitClient.setUserToken(token)
                }

                val response = withContext(Dispatchers.IO) {
                    RetrofitClient.api.getGroupSolitaireDetail(solitaireId)
                }

                val body = response.body()
                // Only an HTTP success with a body whose code is 10000 is parsed; anything else
                // yields null.
                if (response.isSuccessful && body != null && body.code == 10000) {
                    body.data?.let { GroupSolitaireMessage.Detail.fromMap(it) }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }

            onResult(detail)
        }
    }
}
