/*
 * Handles the Retrofit response to changing the viewed user's remark. On success it stores the
 * remark in the activity and updates the friend cache and the single-chat display name. It then
 * asks the IM SDK for the conversation so a change event can be broadcast. Finally it refreshes
 * the name header, toasts and dismisses the dialog. Any other outcome hides the progress bar and
 * toasts the server message or a generic text, leaving the dialog open for another try.
 */
package com.quasatro.youbo

import android.content.DialogInterface
import android.view.View

import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.utils.FriendUtils
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ModifyRemarkCallback(
    private val activity: UserInfoActivity,
    private val newRemark: String,
    private val dialog: DialogInterface
) : Callback<BaseResponse<*>> {
    override fun onResponse(call: Call<BaseResponse<*>>, response: Response<BaseResponse<*>>) {
        activity.progressBar.visibility = View.GONE
        val resp = response.body()
        val code = resp?.code ?: -1
        val msg = resp?.msg ?: ""
        // Success needs both an HTTP 2xx status and a body code of 10000. A missing body yields
        // code -1 and so counts as failure.
        if (response.isSuccessful && code == 10000) {
            activity.displayNameCache = newRemark
            FriendUtils.updateFriendRemark(activity.targetAccount, newRemark)
            FriendUtils.updateSingleChatShowNameByUserID(activity.targetAccount)
            // Any exception from the conversation refresh is printed and swallowed, so the UI
            // updates below still run.
            try {
                // loginUserID 为空时从 UserManager 获取
                var loginUserID = com.quasatro.youbo.im.OpenIMInitializer.getLoginUserID()
                if (loginUserID.isEmpty()) {
                    loginUserID = UserManager.getCurrentUser(activity)?.account ?: ""
                }
                val target = activity.targetAccount
                if (loginUserID.isNotBlank() && target.isNotBlank()) {
                    // 计算单聊 conversationID（si_userA_userB，字典序）
                    val pair = listOf(loginUserID, target).sorted()
                    val siId = "si_${pair[0]}_${pair[1]}"
                    // 异步拉取会话最新对象并广播变更
                    com.quasatro.youbo.im.OpenIMInitializer.getConversation(object : io.openim.android.sdk.listener.OnBase<io.openim.android.sdk.models.ConversationInfo> {
                        // A null result is skipped and errors are ignored, so the broadcast is
                        // best effort and never affects the dialog.
                        override fun onSuccess(data: io.openim.android.sdk.models.ConversationInfo?) {
                            if (data != null) {
                                com.quasatro.youbo.im.ConversationEvents.emitChanged(listOf(data), com.quasatro.youbo.im.ConversationEvents.ChangeType.CONVERSATION_CHANGED)
                            }
                        }
                        override fun onError(code: Int, error: String?) { /* ignore */ }
                    }, 1, target)
                }
            } catch (e: Exception) { e.printStackTrace() }
            activity.tvName.text = activity.displayNameCache
            // The original nickname is shown only when it is known and differs from the remark,
            // for example remark "Boss" over nickname "Tom".
            if (activity.originalNameCache.isNotEmpty() && activity.displayNameCache != activity.originalNameCache) {
                activity.tvAccountInline.text = "昵称: ${activity.originalNameCache}"
                activity.tvAccountInline.visibility = View.VISIBLE
            } else {
                activity.tvAccountInline.visibility = View.GONE
            }
            activity.applyProfileHeaderChrome()
            ToastUtils.showToast(activity, "备注修改成功")
            dialog.dismiss()
            return
        }
        ToastUtils.showToast(activity, if (msg.isNotEmpty()) msg else "修改失败")
    }

    override fun onFailure(call: Call<BaseResponse<*>>, t: Throwable) {
        activity.progressBar.visibility = View.GONE
        ToastUtils.showToast(activity, "网络异常：${t.message}")
    }
}
