/*
 * Sends an AI settings update and reduces the result to a success flag and a message.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AiUpdateSettingsReq

internal suspend fun syncAiSettingsResult(payload: AiUpdateSettingsReq): Pair<Boolean, String> {
    return try {
        val response = RetrofitClient.api.updateAiSettings(payload)
        // Success needs both HTTP success and body code 10000. On HTTP failure, a fixed network
        // message replaces the server's msg.
        if (response.isSuccessful && response.body()?.code == 10000) Pair(true, "") else {
            val errorMsg = response.body()?.msg ?: "保存失败"
            Pair(false, if (response.isSuccessful) errorMsg else "网络错误")
        }
    } catch (e: Exception) {
        Pair(false, e.message ?: "保存失败")
    }
}
