/*
 * Fetches a group's members and, when fewer than 10 are returned, builds a composite avatar from
 * their user IDs, uploads it and sets the returned URL as the group face. The avatar work runs in
 * a new IO coroutine launched from the SDK success callback, and nothing awaits it. Every failure
 * along the way is swallowed without logging.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.api.RetrofitClient

import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 获取群聊成员列表
 * 如果成员数量不足10人，触发头像合成、上传并更新群头像
 */
internal suspend fun refreshGroupMembers(gid: String) {
    try {
        OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
            override fun onSuccess(members: List<GroupMembersInfo>) {
                // 检查群成员数量，如果不足10人，触发头像合成并更新群头像
                if (members.size < 10) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // Null IDs are dropped and duplicates removed, e.g. [a, b, null, a]
                        // becomes [a, b].
                        val userIDs = members.map { it.userID }.filterNotNull().distinct()
                        val outFile = OpenIMInitializer.composeGroupAvatarFromMembers(userIDs)
                        if (outFile != null && outFile.exists()) {
                            // 上传头像文件到服务器
                            try {
                                // The MIME type is chosen from the lowercased file extension, e.g.
                                // AVATAR.PNG gives image/png; any unrecognised extension falls
                                // back to image/jpeg.
                                val name = outFile.name.lowercase(java.util.Locale.ROOT)
                                val mime = when {
                                    name.endsWith(".png") -> "image/png"
                                    name.endsWith(".gif") -> "image/gif"
                                    name.endsWith(".webp") -> "image/webp"
                                    else -> "image/jpeg"
                                }
                                val requestFile = outFile.asRequestBody(mime.toMediaTypeOrNull())
                                // Sent as the multipart form field "image" with the file's own
                                // name.
                                val part = MultipartBody.Part.createFormData("image", outFile.name, requestFile)
                                val response = RetrofitClient.api.uploadImage(part)

                                if (response.isSuccessful) {
                                    val body = response.body()
                                    // A missing body yields -1, so it fails the check below just
                                    // like a non-matching code.
                                    val code = body?.code ?: -1
                                    val faceURL = body?.data?.url

                                    // Updates the group only when HTTP succeeded, the body code is
                                    // exactly 10000 and a non-empty URL came back; otherwise
                                    // nothing further happens.
                                    if (code == 10000 && !faceURL.isNullOrEmpty()) {
                                        // 更新群头像
                                        OpenIMInitializer.updateGroupFaceURL(gid, faceURL, object : OnBase<String> {
                                            override fun onSuccess(data: String) {
                                                // 群头像更新成功
                                            }

                                            override fun onError(code: Int, error: String?) {
                                                // 群头像更新失败，静默处理
                                            }
                                        })
                                    }
                                }
                            } catch (_: Exception) {
                                // 头像上传或更新失败，静默处理
                            }
                        }
                    }
                }
            }

            override fun onError(errCode: Int, errMsg: String?) {}
        }, gid, 0, 0, 500)
    } catch (_: Exception) {
        // 获取群成员失败，静默处理
    }
}
