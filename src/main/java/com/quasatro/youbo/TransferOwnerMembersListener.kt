/*
 * Receives the group member list for the owner-transfer picker. The loading spinner is hidden on
 * either outcome. An error shows a toast. Success replaces the shared allMembers with every member
 * that has a user ID and is not the owner, then calls refillDisplay with the current search text.
 */
package com.quasatro.youbo

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.quasatro.youbo.utils.ToastUtils
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.GroupMembersInfo
import kotlin.jvm.internal.Ref

/** 获取群成员列表回调 */
class TransferOwnerMembersListener(
    private val progressLoading: ProgressBar,
    private val activity: ConversationSettingsActivity,
    private val allMembers: MutableList<GroupMembersInfo>,
    private val editSearch: EditText,
    private val ownerId: String?,
    private val displayMembers: List<GroupMembersInfo>,
    private val textEmpty: TextView,
    private val adapter: BSAdapter,
    private val layoutSelectedPreview: View,
    private val selectedUserId: Ref.ObjectRef<String?>,
    private val textSelectedCount: TextView,
    private val btnConfirm: TextView
) : OnBase<List<GroupMembersInfo>> {
    override fun onError(code: Int, error: String?) {
        progressLoading.visibility = View.GONE
        // The numeric code is shown only when no message is given; for example, a null error with
        // code 500 reads "加载成员失败: 500".
        ToastUtils.showToast(activity, "加载成员失败: ${error ?: code}")
    }
    override fun onSuccess(data: List<GroupMembersInfo>) {
        progressLoading.visibility = View.GONE
        // Clearing first keeps a repeated success from adding the same members twice.
        allMembers.clear()
        // Leaving out the owner keeps the current owner from being offered as a new owner; with a
        // null ownerId, only members without a user ID are dropped.
        allMembers.addAll(data.filter { it.userID != null && it.userID != ownerId })
        refillDisplay(
            displayMembers, allMembers, textEmpty, adapter,
            layoutSelectedPreview, selectedUserId, textSelectedCount, btnConfirm,
            editSearch.text?.toString() ?: ""
        )
    }
}
