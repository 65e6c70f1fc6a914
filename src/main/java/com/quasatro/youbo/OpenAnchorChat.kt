package com.quasatro.youbo

import android.app.Dialog

import com.quasatro.youbo.ui.note.CompanionChatHelper
import com.quasatro.youbo.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 进入会话：取主播会话账号 → 关掉弹窗 → 打开私信 C2C。 */
internal suspend fun LiveRoomActivity.openAnchorChat(dlg: Dialog, uid: String) {
    val account = withContext(Dispatchers.IO) { fetchAnchorAccount(uid) }
    // An empty account means the lookup failed, so the dialog stays open and no chat opens.
    if (account.isEmpty()) {
        ToastUtils.showToast(this@openAnchorChat, "拿不到主播的会话账号")
        return
    }
    // This is stored only for a non-empty account.
    cardAccount = account
    dlg.dismiss()
    CompanionChatHelper.openC2CChat(this@openAnchorChat, account, room?.owner?.userName.orEmpty())
}
