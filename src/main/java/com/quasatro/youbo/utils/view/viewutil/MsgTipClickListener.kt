/*
 * Click handler that opens a one-to-one chat with the sender of msg, titled with the profile's
 * nickname, started from the given activity.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.view.View

import com.quasatro.youbo.ui.im.TxChatUIActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

internal class MsgTipClickListener(private val msg: TIMMessage, private val queryUserProfile: TIMUserProfile, private val context: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        val info = ChatInfo()
        info.id = msg.sender
        info.chatName = queryUserProfile.getNickName()
        info.type = TIMConversationType.C2C
        // Passes 0 and an empty JSON object as the remaining arguments to the chat screen.
        TxChatUIActivity.startTxChatUIActivity(context, 0, info,"{}")
    }
}
