/*
 * Builds a composite group avatar from the member IDs after a one-second delay and uploads it as a
 * multipart image. On success, it passes the returned URL to OpenIMInitializer to set the group's
 * face URL. The fragment supplies both the image composition and the upload call, and the upload
 * runs on Dispatchers.IO. Exceptions are caught and logged rather than propagated.
 */
package com.quasatro.youbo

import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.models.GroupInfo
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 群头像处理任务（异步上传）
 *
 * 负责：
 * - 延迟1000ms
 * - 生成群头像图片
 * - 上传图片到服务器
 * - 更新群头像URL
 *
 */
internal class GroupAvatarUploadTask(
    private val fragment: ConversationFragment,
    private val memberIds: List<String>,
    private val groupInfo: GroupInfo
) {

    suspend operator fun invoke() {
        try {
            delay(1000)
            
            val avatarFile: File? = fragment.composeGroupAvatar(memberIds)
            // A null or missing file ends the task without logging.
            if (avatarFile == null || !avatarFile.exists()) {
                return
            }
            
            // The extension is matched case-insensitively. For example, AVATAR.PNG gives
            // image/png, while .jpg or any other extension falls back to image/jpeg.
            val mime = when {
                avatarFile.name.lowercase(Locale.ROOT).endsWith(".png") -> "image/png"
                avatarFile.name.lowercase(Locale.ROOT).endsWith(".gif") -> "image/gif"
                avatarFile.name.lowercase(Locale.ROOT).endsWith(".webp") -> "image/webp"
                else -> "image/jpeg"
            }
            
            val requestBody = avatarFile.asRequestBody(mime.toMediaTypeOrNull())
            // The form field is named image and carries the file's own name.
            val multipartBody = MultipartBody.Part.createFormData("image", avatarFile.name, requestBody)
            
            val response = withContext(Dispatchers.IO) {
                fragment.uploadGroupAvatar(multipartBody)
            }
            
            if (response.isSuccessful) {
                val resp = response.body()
                // A missing body gives code -1, so it is logged as a failure.
                val code = resp?.code ?: -1
                val url = resp?.data?.url
                // Success needs an HTTP 2xx status plus body code 10000 and a non-empty URL.
                if (code == 10000 && !url.isNullOrEmpty()) {
                    FileLogger.i("GroupAvatar", "上传成功 url=$url, 开始调用 setGroupInfo")
                    OpenIMInitializer.updateGroupFaceURL(groupInfo.groupID ?: "", url, GroupFaceUpdateListener())
                } else {
                    FileLogger.e("GroupAvatar", "上传失败，响应码=$code, msg=${resp?.msg}")
                }
            } else {
                FileLogger.e("GroupAvatar", "上传失败，HTTP ${response.code()} - ${response.message()}")
            }
        } catch (e: Exception) {
            FileLogger.e("GroupAvatar", "异步生成/上传/更新群头像异常: ${e.message}")
        }
    }
}
