/*
 * Decides which actions a user may take on one of their own profile notes and runs them on the
 * server. show refuses companion notes, and notes that are deleted or cannot be opened, with a
 * toast. Otherwise it offers pin or unpin depending on isPinned, plus a destructive delete that
 * asks for confirmation first. Each action enqueues an asynchronous Retrofit call carrying the
 * note id. All three share mutationCallback, which toasts and calls onSuccess only on a success
 * code.
 */
package com.quasatro.youbo.ui.profile

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.NoteCollectBody
import com.quasatro.youbo.network.NoteMutationResult
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.network.effectiveCanOpenDetail
import com.quasatro.youbo.utils.ToastUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 个人主页「我的笔记」：底部菜单（置顶 / 取消置顶 / 删除）。 */
object OwnNoteProfileMenu {
    fun show(
        context: Context,
        note: UserNoteListItem,
        onSuccess: () -> Unit,
    ) {
        // The companion check comes first, so its message wins even when the note is also deleted.
        if (note.isCompanion) {
            ToastUtils.showToast(context, "搭子笔记请切换到「搭子」分类后下架")
            return
        }
        if (note.isDeletedByAuthor || !note.effectiveCanOpenDetail()) {
            ToastUtils.showToast(context, "该笔记已被作者删除")
            return
        }
        // A title that is empty after trimming falls back to a generic label for the sheet header.
        val title = note.title.trim().ifEmpty { "笔记" }
        val items = mutableListOf<NoteProfileActionsBottomSheet.Item>()
        // Exactly one of pin or unpin is offered, chosen by the note's current pinned state.
        // Delete is always appended after it.
        if (note.isPinned) {
            items.add(
                NoteProfileActionsBottomSheet.Item("取消置顶") {
                    requestUnpin(context, note, onSuccess)
                },
            )
        } else {
            items.add(
                NoteProfileActionsBottomSheet.Item("置顶") {
                    requestPin(context, note, onSuccess)
                },
            )
        }
        items.add(
            NoteProfileActionsBottomSheet.Item(
                "删除",
                NoteProfileActionsBottomSheet.ActionTone.Destructive,
            ) {
                confirmDelete(context, note, onSuccess)
            },
        )
        NoteProfileActionsBottomSheet.show(context, title, items)
    }

    private fun confirmDelete(
        context: Context,
        note: UserNoteListItem,
        onSuccess: () -> Unit,
    ) {
        // The delete request is sent only from the positive button. The negative button has a null
        // listener, so it just closes the dialog.
        MaterialAlertDialogBuilder(context)
            .setTitle("删除这条笔记？")
            .setMessage("删除后无法恢复")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                requestDelete(context, note, onSuccess)
            }
            .show()
    }

    private fun requestPin(
        context: Context,
        note: UserNoteListItem,
        onSuccess: () -> Unit,
    ) {
        // Builds a UserApi service from the shared Retrofit instance on each request. The result
        // arrives later through the callback.
        RetrofitClient.instance.create(UserApi::class.java).pinMyNote(NoteCollectBody(note.id))
            .enqueue(mutationCallback(context, onSuccess, "已置顶", "置顶失败"))
    }

    private fun requestUnpin(
        context: Context,
        note: UserNoteListItem,
        onSuccess: () -> Unit,
    ) {
        RetrofitClient.instance.create(UserApi::class.java).unpinMyNote(NoteCollectBody(note.id))
            .enqueue(mutationCallback(context, onSuccess, "已取消置顶", "操作失败"))
    }

    private fun requestDelete(
        context: Context,
        note: UserNoteListItem,
        onSuccess: () -> Unit,
    ) {
        RetrofitClient.instance.create(UserApi::class.java).deleteMyNote(NoteCollectBody(note.id))
            .enqueue(mutationCallback(context, onSuccess, "已删除", "删除失败"))
    }

    /**
     * okToast is shown on success. errPrefix is used as the whole message, not a prefix, whenever
     * the server supplies no non-blank msg.
     */
    private fun mutationCallback(
        context: Context,
        onSuccess: () -> Unit,
        okToast: String,
        errPrefix: String,
    ): Callback<BaseResponse<NoteMutationResult>> =
        object : Callback<BaseResponse<NoteMutationResult>> {
            override fun onResponse(
                call: Call<BaseResponse<NoteMutationResult>>,
                response: Response<BaseResponse<NoteMutationResult>>,
            ) {
                val body = response.body()
                // Success needs HTTP 2xx, a parsed body and a code of exactly 10000. For example,
                // HTTP 200 with code 20001 and msg "x" toasts "x". HTTP 500 with no body toasts
                // errPrefix, and onSuccess is not called.
                if (response.isSuccessful && body != null) {
                    val code = body.code
                    if (code != null && code == 10000) {
                        ToastUtils.showToast(context, okToast)
                        onSuccess()
                        return
                    }
                }
                ToastUtils.showToast(context, body?.msg?.takeIf { it.isNotBlank() } ?: errPrefix)
            }

            override fun onFailure(
                call: Call<BaseResponse<NoteMutationResult>>,
                t: Throwable,
            ) {
                // Transport failures toast the exception message, or a generic network-error text
                // when it is null. onSuccess is not called.
                ToastUtils.showToast(context, t.message ?: "网络错误")
            }
        }
}
