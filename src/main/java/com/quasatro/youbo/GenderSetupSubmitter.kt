/*
 * Sends the chosen nickname and gender to the quick-setup endpoint. On success, it writes the
 * server's confirmed values into the locally saved user and closes the dialog. The request runs on
 * the IO dispatcher, and the rest resumes on the caller's context. On any failure, a toast is
 * shown and the confirm button is re-enabled so the user can retry.
 */
package com.quasatro.youbo

import android.widget.Button

import androidx.appcompat.app.AlertDialog

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.QuickSetupReq
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.submitGenderSetup(
    nickname: String,
    selectedGender: Ref.IntRef,
    dialog: AlertDialog,
    confirmButton: Button
) {
    try {
        val response = withContext(Dispatchers.IO) {
            RetrofitClient.api.quickSetup(
                QuickSetupReq(nickname, selectedGender.element)
            )
        }

        val body = response.body()
        // Success needs an HTTP 2xx status, a body and code 10000. Anything else falls to the else
        // branch, which shows the server msg if present.
        if (response.isSuccessful && body != null && body.code == 10000) {
            val data = body.data
            // Falls back to the submitted values when the server omits a field or sends another
            // type. Gender accepts any Number, so 1.0 from JSON becomes 1.
            val confirmedNickname = (data?.get("username") as? String)
                ?: nickname
            val confirmedGender = (data?.get("gender") as? Number)?.toInt() ?: selectedGender.element
            // If no user is saved locally, nothing is written.
            UserManager.getCurrentUser(this)?.let { currentUser ->
                UserManager.saveUserInfo(
                    this,
                    currentUser.copy(
                        username = confirmedNickname,
                        gender = confirmedGender
                    )
                )
            }
            ToastUtils.showToast(this, "设置成功，欢迎来到有播APP")
            // Clears the activity's reference before dismissing, so it no longer holds this
            // dialog.
            genderSetupDialog = null
            dialog.dismiss()
        } else {
            ToastUtils.showToast(this, body?.msg ?: "设置失败，请重试")
            confirmButton.isEnabled = true
        }
    } catch (e: Exception) {
        // Any exception, including a failed connection, is logged and reported as a network error.
        FileLogger.e("MainActivity", "quickSetup请求失败: ${e.message}")
        ToastUtils.showToast(this, "网络错误，请重试")
        confirmButton.isEnabled = true
    }
}
