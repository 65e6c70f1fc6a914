package com.quasatro.youbo

import android.app.ProgressDialog
import android.net.Uri
import android.provider.MediaStore
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException

/**
 * 将用户选择的本地图片（路径或 Uri）上传到聊天背景上传接口，
 * 成功后用返回的 data.url 更新会话背景。
 */
internal suspend fun ConversationSettingsActivity.uploadBackground(path: String, progressDialog: ProgressDialog) {
    try {
        // 1) 解析文件路径或 Uri 并构造 MultipartBody.Part
        val filePart = if (File(path).exists()) {
            // An existing local file is always labelled image/jpeg; any other path is parsed as a
            // content Uri.
            val file = File(path)
            val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
            MultipartBody.Part.createFormData("image", file.name, requestFile)
        } else {
            val uri = Uri.parse(path)
            val mimeType = contentResolver.getType(uri) ?: "image/jpeg"

            // Kept when the name query returns no row, lacks the column or throws.
            var displayName = "background.jpg"
            try {
                contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                    val idx = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                    if (c.moveToFirst() && idx >= 0) displayName = c.getString(idx)
                }
            } catch (_: Exception) {
                // ignore, fallback to default displayName
            }

            // The whole image is read into memory. A null stream throws, and the catch below
            // dismisses the dialog and shows the error.
            val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IOException("无法读取图片数据")

            val requestFile = RequestBody.create(mimeType.toMediaTypeOrNull(), bytes)
            MultipartBody.Part.createFormData("image", displayName, requestFile)
        }

        // 2) 执行网络请求（在 IO 线程）
        val response = withContext(Dispatchers.IO) {
            uploadImageResponse(filePart)
        }

        // 请求完成后关闭进度对话框
        progressDialog.dismiss()

        val body = response.body()
        // A missing body maps to -1, so it fails the 10000 check.
        val code = body?.code ?: -1
        val imageUrl = body?.data?.url
        // All three must hold. A 10000 code without a url still counts as failure.
        if (response.isSuccessful && code == 10000 && !imageUrl.isNullOrEmpty()) {
            updateConversationBackground(imageUrl)
        } else {
            ToastUtils.showToast(this@uploadBackground, "上传失败: ${response.body()?.msg}")
        }

    } catch (e: Exception) {
        progressDialog.dismiss()
        FileLogger.e(TAG, "上传背景异常: ${e.message}")
        ToastUtils.showToast(this@uploadBackground, "上传异常: ${e.message}")
    }
}
