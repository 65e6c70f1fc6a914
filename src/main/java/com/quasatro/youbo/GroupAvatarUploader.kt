/*
 * Builds a group avatar image from the member IDs through the activity, uploads it as a multipart
 * image, and on success sets the returned URL as the group's face URL. It must run inside a
 * coroutine, and any exception is logged rather than rethrown.
 */
package com.quasatro.youbo

import android.util.Log
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import io.openim.android.sdk.models.GroupInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

// 建群后异步上传合成的群头像并更新群资料
internal class GroupAvatarUploader(
    private val activity: ConversationSettingsActivity,
    private val memberIds: List<String>,
    private val groupInfo: GroupInfo
) {
    suspend fun upload() {
        try {
            val file = activity.composeGroupAvatar(memberIds) ?: return
            if (!file.exists()) return
            val name = file.name.lowercase(Locale.ROOT)
            // The MIME type comes only from the extension: for example, avatar.PNG is lowercased
            // and sent as image/png, while unknown extensions default to image/jpeg.
            val mime = when {
                name.endsWith(".png") -> "image/png"
                name.endsWith(".gif") -> "image/gif"
                name.endsWith(".webp") -> "image/webp"
                else -> "image/jpeg"
            }
            val body = file.asRequestBody(mime.toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("image", file.name, body)
            // The upload runs on the IO dispatcher so that the calling context is not blocked.
            val resp = withContext(Dispatchers.IO) {
                RetrofitClient.api.uploadImage(part)
            }
            if (resp.isSuccessful) {
                val body = resp.body()
                val code = body?.code ?: -1
                val url = body?.data?.url
                // Only code 10000 with a non-empty URL counts as success. A missing body gives -1,
                // which skips the update.
                if (code == 10000 && !url.isNullOrEmpty()) {
                    val gid = groupInfo.groupID ?: ""
                    OpenIMInitializer.updateGroupFaceURL(gid, url, UpdateFaceUrlCallback())
                }
            }
        } catch (e: Exception) {
            Log.w("GroupAvatarUploader", "group avatar upload failed", e)
        }
    }
}
