package com.quasatro.youbo

import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将选中的好友通过群申请入口提交到待审核。
 */
suspend fun ConversationSettingsActivity.inviteFriendsToGroup(gid: String, selectedUserIds: Set<String>) {
    val currentUser = UserManager.getCurrentUser(this)
    val token = currentUser?.token.orEmpty()
    // An empty token is never passed to setUserToken.
    if (token.isNotEmpty()) {
        RetrofitClient.setUserToken(token)
    }
    val api = RetrofitClient.api
    try {
        val response = api.requestJoinGroup(
            hashMapOf(
                "groupId" to gid,
                "inviteeIds" to selectedUserIds.toList(),
                "reason" to "邀请加入群聊"
            )
        )
        val body = if (response.isSuccessful) response.body() else null
        // A failed HTTP status, a null body and any code other than 10000 all take the failure
        // branch.
        if (body?.code == 10000) {
            val data = body.data
            // Fields are read loosely: a missing or mistyped created counts as 0, and non-string
            // IDs are dropped.
            val created = (data?.get("created") as? Number)?.toInt() ?: 0
            val alreadyMember = (data?.get("alreadyMember") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val pendingExists = (data?.get("pendingExists") as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            val baseMsg = if (created > 0) "已提交 $created 人入群申请，等待群主审核" else ""
            val alreadyMemberNames = alreadyMember.map { friendNameById(it) }
            val pendingExistsNames = pendingExists.map { friendNameById(it) }
            val text = buildString {
                if (baseMsg.isNotEmpty()) append(baseMsg)
                if (alreadyMemberNames.isNotEmpty()) {
                    // A newline goes only between sections, so the text never starts with one.
                    if (isNotEmpty()) append('\n')
                    append(alreadyMemberNames.joinToString("、"))
                    append(" 已在群内")
                }
                if (pendingExistsNames.isNotEmpty()) {
                    if (isNotEmpty()) append('\n')
                    append(pendingExistsNames.joinToString("、"))
                    append(" 已有待审核申请")
                }
            }.trim()
            // If nothing was created and no IDs came back, the toast still says there was nothing
            // to submit.
            val toastMsg = text.ifEmpty { "无可提交的入群申请" }
            // Toasts are posted on Main.
            withContext(Dispatchers.Main) { ToastUtils.showToast(this@inviteFriendsToGroup, toastMsg) }
        } else {
            // On a non-2xx status Retrofit's body() is null, so the fallback text is shown.
            val msg = response.body()?.msg ?: "提交入群申请失败"
            withContext(Dispatchers.Main) { ToastUtils.showToast(this@inviteFriendsToGroup, msg) }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(
                this@inviteFriendsToGroup,
                "网络异常，提交申请失败"
            )
        }
    }
}
