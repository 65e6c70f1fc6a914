/*
 * Builds the action sheet for one of the user's own companion cards, and when delisting is picked,
 * runs a confirm dialog and then an asynchronous delist request. show picks the single action
 * allowed by the rejected and delisted flags and the item's canEdit and canDelist. confirmDelist
 * puts the network call behind a dialog. requestDelist sends the item id and calls onSuccess only
 * after the server reports success. Editing itself is handed back to the caller through onEdit.
 */
package com.quasatro.youbo.ui.profile

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.CompanionMyNoteItem
import com.quasatro.youbo.network.NoteCollectBody
import com.quasatro.youbo.network.NoteMutationResult
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 搭子卡片操作：被驳回时可修改；未下架时可下架。
 */
object CompanionNoteProfileMenu {

    /**
     * Offers at most one action, because the when takes only its first matching branch, so a
     * rejected item never gets the delist option even if canDelist is true. Example: isRejected
     * true and canEdit false give no options and the "当前不可修改" toast, unless isDelisted is also
     * true.
     */
    fun show(
        context: Context,
        item: CompanionMyNoteItem,
        isDelisted: Boolean,
        isRejected: Boolean = false,
        onEdit: ((CompanionMyNoteItem) -> Unit)? = null,
        onSuccess: () -> Unit,
    ) {
        // A blank or whitespace-only title falls back to a default sheet heading.
        val title = item.title.trim().ifEmpty { "搭子" }
        val options = mutableListOf<NoteProfileActionsBottomSheet.Item>()
        when {
            isRejected && item.canEdit -> options.add(
                NoteProfileActionsBottomSheet.Item(
                    label = "修改",
                    tone = NoteProfileActionsBottomSheet.ActionTone.Default,
                ) {
                    // Without an onEdit callback this menu has no way to open the editor, so it
                    // only reports that.
                    if (onEdit != null) {
                        onEdit(item)
                    } else {
                        ToastUtils.showToast(context, "无法打开编辑页")
                    }
                },
            )
            !isDelisted && !isRejected && item.canDelist -> options.add(
                NoteProfileActionsBottomSheet.Item(
                    label = "下架",
                    tone = NoteProfileActionsBottomSheet.ActionTone.Destructive,
                ) { confirmDelist(context, item, onSuccess) },
            )
        }
        if (options.isEmpty()) {
            ToastUtils.showToast(
                context,
                when {
                    isDelisted -> "该搭子已下架"
                    isRejected -> "当前不可修改"
                    else -> "当前不可操作"
                },
            )
            return
        }
        NoteProfileActionsBottomSheet.show(context, title, options)
    }

    private fun confirmDelist(
        context: Context,
        item: CompanionMyNoteItem,
        onSuccess: () -> Unit,
    ) {
        // Cancel dismisses without any request; only the positive button reaches requestDelist.
        MaterialAlertDialogBuilder(context)
            .setTitle("下架搭子")
            .setMessage("下架后其他人将无法看到并预约该搭子，笔记将永久保留供预约单关联查看。")
            .setNegativeButton("取消", null)
            .setPositiveButton("下架") { _, _ ->
                requestDelist(context, item.id, onSuccess)
            }
            .show()
    }

    private fun requestDelist(
        context: Context,
        noteId: Long,
        onSuccess: () -> Unit,
    ) {
        // A new UserApi proxy is created for each request from the shared Retrofit instance.
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        api.delistMyCompanionNote(NoteCollectBody(noteId))
            .enqueue(object : Callback<BaseResponse<NoteMutationResult>> {
                override fun onResponse(
                    call: Call<BaseResponse<NoteMutationResult>>,
                    response: Response<BaseResponse<NoteMutationResult>>,
                ) {
                    val body = response.body()
                    // Success needs both an HTTP 2xx status and a body code of 10000; a 2xx with
                    // another code or no body falls through to the failure toast and skips
                    // onSuccess.
                    if (response.isSuccessful && body?.code == 10000) {
                        ToastUtils.showToast(context, "已下架")
                        onSuccess()
                    } else {
                        // A null or blank server message is replaced by the generic failure text.
                        val msg = body?.msg?.takeIf { it.isNotBlank() } ?: "下架失败"
                        ToastUtils.showToast(context, msg)
                    }
                }

                override fun onFailure(call: Call<BaseResponse<NoteMutationResult>>, t: Throwable) {
                    // Transport errors only show a toast; onSuccess is not called.
                    ToastUtils.showToast(context, t.message ?: "网络错误")
                }
            })
    }
}
