/*
 * Handles the result of a WeChat authorization on the edit-profile screen. A blank code ends with
 * a cancel or failure toast; otherwise the code is sent on the IO dispatcher, and a successful
 * reply updates the username field, originalUsername and the avatar image before the user token is
 * re-verified. The finally block clears wechatSyncing on every exit path, including the early
 * returns.
 */
package com.quasatro.youbo

import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EditProfileActivity.syncWechatProfileSent(code: String?, errCode: Int) {
    try {
        val resp = if (code.isNullOrBlank()) {
            // -2：用户取消了微信授权
            val msg = if (errCode == -2) "已取消微信授权" else "微信授权失败（$errCode）"
            ToastUtils.showToast(this, msg)
            return
        } else {
            withContext(Dispatchers.IO) { syncWechatResponse(code) }
        }

        val body = resp.body()
        // Success needs a successful HTTP response, a parsed body, body.code equal to 10000 and
        // non-null data; anything else shows the server msg, or a generic message when there is no
        // body.
        if (!resp.isSuccessful || body == null || body.code != 10000 || body.data == null) {
            ToastUtils.showToast(this, body?.msg ?: "同步失败，请稍后重试")
            return
        }

        val data = body.data
        // A missing, non-string or blank note falls back to the default success text.
        val note = (data["note"] as? String ?: "").ifBlank { "已同步微信头像和昵称" }
        ToastUtils.showToast(this, note)
        // 更新页面显示
        (data["username"] as? String)?.takeIf { it.isNotBlank() }?.let {
            etUsername.setText(it)
            originalUsername = it
        }
        (data["faceURL"] as? String)?.takeIf { it.isNotBlank() }?.let {
            coil.Coil.imageLoader(ivAvatar.context).enqueue(
                ImageRequest.Builder(ivAvatar.context)
                    .data(it)
                    .target(ivAvatar)
                    .transformations(CircleCropTransformation())
                    .placeholder(R.drawable.bg_avatar_placeholder)
                    .error(R.drawable.bg_avatar_placeholder)
                    .build()
            )
        }
        // 重新拉取资料与 token，与后端保持一致
        UserManager.verifyUserToken(this) { }
    } catch (e: Exception) {
        ToastUtils.showToast(this, "同步失败：${e.message}")
    } finally {
        wechatSyncing = false
    }
}
