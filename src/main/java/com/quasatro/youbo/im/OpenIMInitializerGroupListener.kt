/*
 * Keeps OpenIMInitializer's caches and the visible activity in step with OpenIM group events.
 * Group-info changes are handled on the main looper. The face URL goes into groupFaceCache, and a
 * ConversationSettingsActivity or ChatActivity showing that group is refreshed. ChatActivity also
 * receives privacy values read by reflection. Member add, delete and info-change events clear the
 * member-count and isJoinGroup caches for the group. An add also composes, uploads and sets a new
 * group avatar when the logged-in user owns a group of fewer than eight members. Most failures are
 * caught and dropped without further handling.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.FileLogger
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnGroupListener
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * OnGroupListener实现
 */
class OpenIMInitializerGroupListener : OnGroupListener {
    override fun onGroupInfoChanged(groupInfo: GroupInfo) {
        FileLogger.d("OpenIMInitializer", "群信息变更: groupID=${groupInfo.groupID}, groupName=${groupInfo.groupName}")
        // 确保在主线程中处理UI操作
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            // 更新群头像缓存
            try {
                // Null IDs and URLs become empty strings, and the cache is written only when both
                // are present, so an empty face URL never overwrites a cached one.
                val gid = groupInfo.groupID ?: ""
                val fURL = groupInfo.faceURL ?: ""
                if (gid.isNotEmpty() && fURL.isNotEmpty()) {
                    OpenIMInitializer.groupFaceCache[gid] = fURL
                }
            } catch (_: Throwable) {}
            
            // 检查当前Activity是否是ConversationSettingsActivity
            val currentActivity = OpenIMInitializer.getCurrentActivity()
            if (currentActivity is com.quasatro.youbo.ConversationSettingsActivity) {
                val conversationSettingsActivity = currentActivity

                // 确认是否是当前群的变更
                if (conversationSettingsActivity.getGroupID() == groupInfo.groupID) {
                    // Only a settings screen showing this same group is updated; changes to other
                    // groups are ignored here.
                    FileLogger.d("OpenIMInitializer", "群ID匹配，更新ConversationSettingsActivity的群信息")
                    conversationSettingsActivity.updateGroupInfoUI(groupInfo)
                }
            }
            // 若当前在ChatActivity：与该群匹配时刷新公告Banner，并同步隐私设置
            if (currentActivity is com.quasatro.youbo.ChatActivity) {
                try {
                    val gId = groupInfo.groupID ?: ""
                    val intentConv = currentActivity.intent.getStringExtra("conversation_id")
                    val intentGid = currentActivity.intent.getStringExtra("group_id")
                    // The chat matches either by an exact group_id extra or by its conversation_id
                    // extra containing the group ID.
                    if ((intentGid != null && intentGid == gId) || (intentConv?.contains(gId) == true)) {
                        FileLogger.d("OpenIMInitializer", "群信息变更(onGroupInfoChanged)，刷新ChatActivity公告: $gId")
                        currentActivity.refreshGroupAnnouncementBanner()
                    }
                    // 同步群隐私设置
                    if (gId.isNotEmpty()) {
                        // 从groupInfo中反射提取applyMemberFriend与ownerUserID（先取getter，失败再读字段）
                        var applyFriend: Int? = null
                        var ownerId: String? = null
                        try {
                            // Each value is read first through its Java getter, then through the
                            // declared field made accessible; if both throw or the value has
                            // another type, it stays null.
                            val m = groupInfo.javaClass.getMethod("getApplyMemberFriend")
                            val v = m.invoke(groupInfo) as? Int
                            applyFriend = v
                        } catch (_: Throwable) {
                            try {
                                val f = groupInfo.javaClass.getDeclaredField("applyMemberFriend")
                                f.isAccessible = true
                                val v = f.get(groupInfo) as? Int
                                applyFriend = v
                            } catch (_: Throwable) {}
                        }
                        try {
                            val m = groupInfo.javaClass.getMethod("getOwnerUserID")
                            val v = m.invoke(groupInfo) as? String
                            ownerId = v
                        } catch (_: Throwable) {
                            try {
                                val f = groupInfo.javaClass.getDeclaredField("ownerUserID")
                                f.isAccessible = true
                                val v = f.get(groupInfo) as? String
                                ownerId = v
                            } catch (_: Throwable) {}
                        }
                        // The key is per group, so group "g1" is stored under
                        // "applyMemberFriend_g1". Nothing is written when the value could not be
                        // read, which leaves any earlier cached value in place.
                        if (applyFriend != null) {
                            // 缓存最新隐私设置
                            currentActivity.getSharedPreferences("group_settings_cache", android.content.Context.MODE_PRIVATE)
                                .edit()
                                .putInt("applyMemberFriend_" + gId, applyFriend)
                                .apply()
                        }
                        // This call is made even when either value is null, so the activity must
                        // accept nulls for both.
                        currentActivity.updateGroupPrivacySettings(gId, applyFriend, ownerId)
                    }
                } catch (_: Exception) {}
            }
        }
    }

    /**
     * The caches are cleared before any avatar work, so stale member counts and join state are not
     * served after someone joins.
     */
    override fun onGroupMemberAdded(info: GroupMembersInfo) {
        try {
            val groupId = info.groupID ?: ""
            if (groupId.isEmpty()) return
            // 清理群成员数量缓存
            OpenIMInitializer.clearGroupMemberCountCache(groupId)
            // 清理isJoinGroup缓存
            OpenIMInitializer.clearIsJoinGroupCache(groupId)

            // 群主头像自动生成逻辑
            val loginId = OpenIMInitializer.getLoginUserID()
            // Without a logged-in user ID there is nothing to compare the owner against, so avatar
            // generation stops here.
            if (loginId.isEmpty()) return
            OpenIMInitializer.getGroupsInfo(object : OnBase<List<GroupInfo>> {
                override fun onSuccess(data: List<GroupInfo>) {
                    // Only the first returned group is checked, which is the single ID requested
                    // below. Both IDs are trimmed before comparing, so stray whitespace does not
                    // block a match.
                    val ownerId = data.firstOrNull()?.ownerUserID ?: ""
                    if (ownerId.isNotEmpty() && ownerId.trim() == loginId.trim()) {
                        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                            try {
                                OpenIMInitializer.getGroupMemberList(object : OnBase<List<GroupMembersInfo>> {
                                    override fun onSuccess(members: List<GroupMembersInfo>) {
                                        // Groups of eight or more members keep their avatar. A
                                        // size of 8 logs and returns, while a size of 7 goes on to
                                        // compose one.
                                        if (members.size >= 8) {
                                            FileLogger.i("OpenIMInitializer", "群成员>=8，跳过头像生成: groupId=$groupId, size=${members.size}")
                                            return
                                        }
                                        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                                            try {
                                            // Null user IDs are dropped and duplicates removed
                                            // before at most seven are taken. For example, six
                                            // members with one repeated ID yield five sources.
                                            val avatarSources = members.mapNotNull { it.userID }.distinct().take(7)
                                            val composed = OpenIMInitializer.composeGroupAvatarFromMembers(avatarSources)
                                            if (composed != null && composed.exists()) {
                                                // The content type follows the file extension,
                                                // ignoring case, so "A.PNG" maps to image/png; any
                                                // other extension is sent as image/jpeg.
                                                val ct = when {
                                                    composed.name.lowercase().endsWith(".png") -> "image/png"
                                                    composed.name.lowercase().endsWith(".gif") -> "image/gif"
                                                    composed.name.lowercase().endsWith(".webp") -> "image/webp"
                                                    else -> "image/jpeg"
                                                }
                                                val rb = composed.asRequestBody(ct.toMediaTypeOrNull())
                                                val mp = MultipartBody.Part.createFormData("image", composed.name, rb)
                                                val upload = RetrofitClient.api.uploadImage(mp)
                                                if (upload.isSuccessful) {
                                                    val body = upload.body()
                                                    val code = body?.code ?: -1
                                                    val url = body?.data?.url
                                                    // The URL is applied only when the HTTP call
                                                    // succeeded, the body's code is 10000 and a
                                                    // non-empty url came back; otherwise the group keeps
                                                    // its current face. The result of updateGroupFaceURL
                                                    // is ignored either way.
                                                    if (code == 10000 && !url.isNullOrEmpty()) {
                                                        OpenIMInitializer.updateGroupFaceURL(groupId, url, object : OnBase<String> {
                                                            override fun onSuccess(data: String?) {}
                                                            override fun onError(code: Int, error: String?) {}
                                                        })
                                                    }
                                                }
                                            }
                                            } catch (_: Exception) {}
                                        }
                                    }
                                    override fun onError(code: Int, error: String?) {}
                                }, groupId, 0, 0, 500)
                            } catch (_: Exception) {}
                        }
                    }
                }
                override fun onError(code: Int, error: String?) {}
            }, listOf(groupId))
        } catch (_: Exception) {}
    }

    /**
     * A removal clears the same two caches as an add but does no avatar work, and an empty group
     * ID is skipped.
     */
    override fun onGroupMemberDeleted(info: GroupMembersInfo) {
        try {
            val groupId = info.groupID ?: ""
            if (groupId.isNotEmpty()) {
                // 清理群成员数量缓存
                OpenIMInitializer.clearGroupMemberCountCache(groupId)
                // 清理isJoinGroup缓存
                OpenIMInitializer.clearIsJoinGroupCache(groupId)
            }
        } catch (_: Exception) {}
    }

    override fun onGroupMemberInfoChanged(info: GroupMembersInfo) {
        try {
            val groupId = info.groupID ?: ""
            if (groupId.isNotEmpty()) {
                // 清理群成员数量缓存
                OpenIMInitializer.clearGroupMemberCountCache(groupId)
                // 清理isJoinGroup缓存
                OpenIMInitializer.clearIsJoinGroupCache(groupId)
            }
        } catch (_: Exception) {}
    }
}
