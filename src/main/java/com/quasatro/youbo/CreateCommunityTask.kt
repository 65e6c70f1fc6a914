package com.quasatro.youbo

import android.widget.EditText
import android.widget.LinearLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.utils.ToastUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

private suspend fun createCommunityTask(
    activity: CommunityActivity,
    name: String,
    intro: EditText,
    category: EditText,
    tags: EditText,
    root: LinearLayout
) {
    var uploadedCoverUrl = ""
    val coverUri = activity.createCoverUri
    if (coverUri != null) {
        // Copy the picked cover into the cache and upload it; any failure leaves the URL empty
        try {
            val inputStream = activity.contentResolver.openInputStream(coverUri)
            // The timestamp gives each attempt its own cache file name.
            val tempFile = File(activity.cacheDir, "community_create_${System.currentTimeMillis()}.jpg")
            // If the stream is null, nothing is written and readBytes throws on the missing file,
            // so the upload is skipped.
            inputStream?.use { input ->
                tempFile.outputStream().use { output -> input.copyTo(output) }
            }
            val requestBody = tempFile.readBytes().toRequestBody("image/jpeg".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("image", tempFile.name, requestBody)
            val uploadResp = withContext(Dispatchers.IO) { activity.api.uploadCoverImage(part).execute() }
            uploadedCoverUrl = uploadResp.body()?.data?.url?.trim() ?: ""
        } catch (_: Exception) {}
    }
    // Creation goes ahead with or without a cover; an empty URL is sent when none was uploaded.
    val resp = withContext(Dispatchers.IO) {
        submitCommunityCreate(activity, name, intro, category, tags, uploadedCoverUrl)
    }
    withContext(Dispatchers.Main) {
        val code = resp?.body()?.code
        val msg = resp?.body()?.message ?: "创建失败"
        // Only code 10000 counts as success; a null response shows the fallback message.
        if (code == 10000) {
            MaterialAlertDialogBuilder(activity)
                .setTitle("创建成功")
                .setMessage("社区已成功创建")
                .setPositiveButton("确定") { d, _ ->
                    d.dismiss()
                    // The picked cover is cleared before recreate() rebuilds the screen.
                    activity.createCoverUri = null
                    activity.recreate()
                }
                .show()
        } else {
            ToastUtils.showToast(activity, msg, android.widget.Toast.LENGTH_LONG)
        }
    }
}
