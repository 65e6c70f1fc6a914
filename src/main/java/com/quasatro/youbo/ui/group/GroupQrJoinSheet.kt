/*
 * Shows a bottom sheet for a scanned group QR payload. It sends the payload to the server to
 * resolve the group, shows the group's name, member count and avatar, and lets the user join the
 * group or enter its chat. All state lives in local vars: groupId, membership, pending and
 * submitting. Both the resolve coroutine and the button listener capture these, so a tap sees
 * whatever the resolve step has filled in. When the server says not-a-member or a join call fails,
 * a membership query through OpenIMInitializer decides the final state.
 */
package com.quasatro.youbo.ui.group

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.ChatActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.GroupAvatarCache
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 扫描群二维码后的加群 BottomSheet。
 *
 * 流程：扫码 → resolve（获取群信息 + 验证有效性）→ 加入群（非成员时）→ 本地确认成员关系 → 进入群聊。
 * 接口失败时，客户端以本地 IM SDK 查询是否已入群作为最终判定。
 */
object GroupQrJoinSheet {
    fun show(context: Context, qrContent: String) {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_group_qr_join, null)
        dialog.setContentView(view)
        // Work launched here runs on the main dispatcher, so view updates inside it are on the UI
        // thread. Cancelling the scope on dismiss stops any pending resolve, join, avatar or
        // confirmation work once the sheet closes.
        val sheetScope = CoroutineScope(Dispatchers.Main)
        dialog.setOnDismissListener { sheetScope.cancel() }

        val tvSheetTitle = view.findViewById<TextView>(R.id.tvSheetTitle)
        val btnClose = view.findViewById<View>(R.id.btnClose)
        val ivJoinAvatar = view.findViewById<ImageView>(R.id.ivJoinAvatar)
        val tvJoinGroupName = view.findViewById<TextView>(R.id.tvJoinGroupName)
        val tvJoinSub = view.findViewById<TextView>(R.id.tvJoinSub)
        val btnJoinGroup = view.findViewById<TextView>(R.id.btnJoinGroup)

        // groupId stays null until resolve succeeds. If the join path runs before that, any local
        // confirmation reports false, and enterGroupChat returns without dismissing.
        var groupId: String? = null
        var groupName: String? = null
        var isMember = false
        var isPending = false
        var isSubmitting = false

        tvJoinSub.text = "正在识别群二维码…"
        sheetScope.launch {
            try {
                val body = hashMapOf<String, String?>("qrContent" to qrContent)
                val resolveResp = RetrofitClient.api.resolveGroupQr(body)
                val data = resolveResp.body()?.data
                // Resolve counts as success only when the HTTP status is successful, the body code
                // equals 10000 and data is present. Otherwise the server's msg is shown if there
                // is one, and the button is hidden so no join can start.
                if (!resolveResp.isSuccessful || resolveResp.body()?.code != 10000 || data == null) {
                    tvJoinGroupName.text = "无法加入该群聊"
                    tvJoinSub.text = resolveResp.body()?.msg ?: "群二维码无效"
                    btnJoinGroup.visibility = View.INVISIBLE
                    return@launch
                }
                // Each field is read from an untyped map with safe casts, so a missing or wrongly
                // typed entry becomes null, false or 0 instead of throwing. memberCount accepts
                // any Number. For example, 12.0 becomes "共 12 人", while 0 or a missing count
                // leaves the subtitle empty.
                groupId = data["groupId"] as? String
                groupName = data["groupName"] as? String
                isMember = data["isMember"] as? Boolean ?: false
                isPending = data["pendingApproval"] as? Boolean ?: false
                val memberCount = (data["memberCount"] as? Number)?.toInt() ?: 0
                tvSheetTitle.text = "群聊"
                tvJoinGroupName.text = groupName ?: "群聊"
                tvJoinSub.text = if (memberCount > 0) "共 $memberCount 人" else ""
                groupId?.let { loadAvatar(sheetScope, ivJoinAvatar, it) }
                applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)

                // 非成员时通过本地 IM SDK 二次确认
                if (!isMember) {
                    // Only a positive answer changes state; false or an error leaves the server's
                    // answer standing. The update is relaunched in sheetScope so it runs on the
                    // main dispatcher and is dropped if the sheet has been dismissed.
                    confirmMembershipLocally(groupId) { onMembership ->
                        if (onMembership) {
                            sheetScope.launch {
                                isMember = true
                                applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)
                            }
                        }
                    }
                }
            } catch (_: Exception) {
                // Any exception from the resolve call or the parsing after it ends up here. The
                // button is hidden just as for an invalid code.
                tvJoinGroupName.text = "无法加入该群聊"
                tvJoinSub.text = "网络异常，请稍后重试"
                btnJoinGroup.visibility = View.INVISIBLE
            }
        }

        btnJoinGroup.setOnClickListener {
            // Members skip the network and go straight to the chat. isSubmitting then ignores
            // repeat taps while a join request is in flight, and the disabled button backs this
            // up.
            if (isMember) {
                enterGroupChat(groupId, context, groupName, dialog)
                return@setOnClickListener
            }
            if (isSubmitting) return@setOnClickListener
            isSubmitting = true
            btnJoinGroup.text = "正在加入…"
            btnJoinGroup.isEnabled = false
            sheetScope.launch {
                try {
                    val body = hashMapOf<String, String?>("qrContent" to qrContent)
                    val joinResp = RetrofitClient.api.joinGroupByQr(body)
                    val joinData = joinResp.body()?.data
                    if (joinResp.isSuccessful && joinResp.body()?.code == 10000 && joinData != null) {
                        val pending = joinData["pending"] as? Boolean ?: false
                        // A pending result turns the button into a disabled, half-opacity waiting
                        // state. isSubmitting is never reset on this path, so later taps are
                        // ignored for as long as the sheet stays open.
                        if (pending) {
                            isPending = true
                            applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)
                            ToastUtils.showToast(context, "入群申请已提交，等待群主通过")
                            return@launch
                        }
                        isMember = true
                        ToastUtils.showToast(context, "已加入群聊")
                        enterGroupChat(groupId, context, groupName, dialog)
                        return@launch
                    }
                    // 接口报错时，以本地 IM SDK 为准
                    confirmMembershipLocally(groupId) { isJoined ->
                        sheetScope.launch {
                            if (isJoined) {
                                isMember = true
                                applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)
                                ToastUtils.showToast(context, "你已在群聊中")
                                enterGroupChat(groupId, context, groupName, dialog)
                            } else {
                                isSubmitting = false
                                applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)
                                val errorMsg = joinResp.body()?.msg ?: "加入群聊失败，请稍后重试"
                                ToastUtils.showToast(context, errorMsg)
                            }
                        }
                    }
                } catch (_: Exception) {
                    // This is the same fallback for a thrown exception, using a fixed failure
                    // message because there is no response to read.
                    confirmMembershipLocally(groupId) { isJoined ->
                        sheetScope.launch {
                            if (isJoined) {
                                isMember = true
                                applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)
                                ToastUtils.showToast(context, "你已在群聊中")
                                enterGroupChat(groupId, context, groupName, dialog)
                            } else {
                                isSubmitting = false
                                applyButtonState(btnJoinGroup, isMember, tvJoinSub, isPending)
                                ToastUtils.showToast(context, "加入群聊失败，请稍后重试")
                            }
                        }
                    }
                }
            }
        }

        btnClose.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** 通过本地 IM SDK 确认最终成员关系 */
    private fun confirmMembershipLocally(groupId: String?, onResult: (Boolean) -> Unit) {
        val gid = groupId
        // A null or blank id reports false without calling the SDK, and SDK errors are also mapped
        // to false. Callers therefore treat "unknown" the same as "not a member".
        if (gid.isNullOrBlank()) { onResult(false); return }
        OpenIMInitializer.isJoinGroup(gid, object : OnBase<Boolean> {
            override fun onSuccess(data: Boolean) { onResult(data) }
            override fun onError(code: Int, error: String?) { onResult(false) }
        })
    }

    private fun enterGroupChat(
        groupId: String?,
        context: Context,
        groupName: String?,
        dialog: BottomSheetDialog,
    ) {
        // The group id is passed as both conversation_id and group_id, with conversation_type 3.
        // lastSelectedConversationID is set before the activity starts. A failure to start the
        // activity is swallowed, but the sheet is dismissed either way.
        val gid = groupId ?: return
        try {
            val intent = Intent(context, ChatActivity::class.java).apply {
                putExtra("conversation_id", gid)
                putExtra("conversation_title", groupName ?: "")
                putExtra("conversation_type", 3)
                putExtra("group_id", gid)
            }
            ConversationEvents.lastSelectedConversationID = gid
            context.startActivity(intent)
        } catch (_: Exception) {
            // ignore
        }
        dialog.dismiss()
    }

    private fun applyButtonState(
        btnJoin: TextView,
        isMember: Boolean,
        tvSub: TextView,
        isPending: Boolean,
    ) {
        // Membership takes priority over pending. The button is always made visible, undoing an
        // earlier INVISIBLE, and its text is reset, replacing "正在加入…". In the plain join branch
        // the subtitle is left alone, so the member count set during resolve stays shown.
        btnJoin.visibility = View.VISIBLE
        if (isMember) {
            btnJoin.text = "进入群聊"
            btnJoin.isEnabled = true
            btnJoin.alpha = 1f
            tvSub.text = "你已在群聊中"
        } else if (isPending) {
            btnJoin.text = "等待群主通过"
            btnJoin.isEnabled = false
            btnJoin.alpha = 0.5f
            tvSub.text = "入群申请已提交，等待群主通过"
        } else {
            btnJoin.text = "加入群聊"
            btnJoin.isEnabled = true
            btnJoin.alpha = 1f
        }
    }

    private fun loadAvatar(scope: CoroutineScope, ivAvatar: ImageView, gid: String) {
        // The load runs in the sheet's scope, so it is cancelled on dismiss. When the cache
        // reports failure, the default group icon is set explicitly rather than relying on the
        // placeholder remaining.
        scope.launch {
            val loaded = GroupAvatarCache.loadAndDisplay(
                ivAvatar, gid,
                cornerRadiusDp = 8f,
                placeholderResId = R.drawable.ic_avatar_default_group,
            )
            if (!loaded) ivAvatar.setImageResource(R.drawable.ic_avatar_default_group)
        }
    }
}
