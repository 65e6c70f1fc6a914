/*
 * Offers two moderation actions on a note, hiding it and reporting it, each shown as a dialog
 * followed by an asynchronous Retrofit call. The two start functions and the action list all
 * ignore non-positive ids, then route to confirmHide or showReportDialog. Those dialogs call
 * postBlock or postReport only from their positive button. Both posts count a response as done
 * only when HTTP succeeds and the body code is 10000; then they toast, call the explore and
 * favorites refresh emitters, and run the optional finishAfterBlock. On failure they only toast,
 * and the callback does not run.
 */
package com.quasatro.youbo.ui.note

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.NoteCollectBody
import com.quasatro.youbo.network.NoteMutationResult
import com.quasatro.youbo.network.NoteReportBody
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserEvents
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 屏蔽笔记 / 举报笔记。
 */
object NoteFeedModeration {

    /**
     * Skips the action list and goes straight to the hide confirmation; finishAfterBlock runs only
     * after the server accepts the block.
     */
    fun startHideNoteFlow(
        context: Context,
        noteId: Long,
        finishAfterBlock: (() -> Unit)? = null
    ) {
        // An id of zero or below returns silently with no dialog, e.g. noteId 0 stops here.
        if (noteId <= 0L) return
        confirmHide(context, noteId, finishAfterBlock)
    }

    /**
     * Opens the report dialog directly, with the same id rule and callback timing as
     * startHideNoteFlow.
     */
    fun startReportNoteFlow(
        context: Context,
        noteId: Long,
        finishAfterBlock: (() -> Unit)? = null
    ) {
        if (noteId <= 0L) return
        showReportDialog(context, noteId, finishAfterBlock)
    }

    /** 动作列表：不想看 / 举报 */
    fun showNoteActionsDialog(
        context: Context,
        noteId: Long,
        onDismiss: (() -> Unit)? = null,
        finishAfterBlock: (() -> Unit)? = null
    ) {
        if (noteId <= 0L) return
        // Array positions are the which values below: 0 hides and 1 reports, so reordering this
        // array without the when branches would swap the actions.
        val items = arrayOf<CharSequence>("不想看这篇笔记", "举报笔记")
        AlertDialog.Builder(context)
            .setItems(items) { dialog, which ->
                when (which) {
                    0 -> confirmHide(context, noteId, finishAfterBlock)
                    1 -> showReportDialog(context, noteId, finishAfterBlock)
                }
                // The list closes right after the follow-up dialog opens, so onDismiss fires while
                // the confirmation or report dialog is still on screen, before any network result.
                dialog.dismiss()
            }
            .setOnDismissListener { onDismiss?.invoke() }
            .show()
    }

    /**
     * Cancel has a null listener and only closes the dialog; only the positive button sends the
     * block request.
     */
    private fun confirmHide(context: Context, noteId: Long, finishAfterBlock: (() -> Unit)?) {
        AlertDialog.Builder(context)
            .setTitle("不想看这篇笔记")
            .setMessage("之后将不再在发现、个人主页、收藏列表中出现该笔记。")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                postBlock(context, noteId, finishAfterBlock)
            }
            .show()
    }

    private fun showReportDialog(context: Context, noteId: Long, finishAfterBlock: (() -> Unit)?) {
        val input = EditText(context).apply {
            hint = "可选：补充说明"
            setSingleLine(false)
            maxLines = 4
            // Converts 16dp to pixels, e.g. density 3.0 gives 48 px of padding on each side.
            val pad = (16 * context.resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        AlertDialog.Builder(context)
            .setTitle("举报笔记")
            .setMessage("我们将记录你的反馈，该笔记也将对你隐藏。")
            .setView(input)
            .setNegativeButton("取消", null)
            .setPositiveButton("提交") { _, _ ->
                val reason = input.text?.toString()?.trim().orEmpty()
                // The reason is trimmed and may be empty, since submitting with no text still
                // reports; null text becomes an empty string.
                postReport(context, noteId, reason, finishAfterBlock)
            }
            .show()
    }

    /**
     * Creates a UserApi proxy from the shared RetrofitClient instance on every request.
     */
    private fun api(): UserApi = RetrofitClient.instance.create(UserApi::class.java)

    private fun postBlock(context: Context, noteId: Long, finishAfterBlock: (() -> Unit)?) {
        api().blockNote(NoteCollectBody(noteId)).enqueue(object : Callback<BaseResponse<NoteMutationResult>> {
            override fun onResponse(
                call: Call<BaseResponse<NoteMutationResult>>,
                response: Response<BaseResponse<NoteMutationResult>>
            ) {
                val body = response.body()
                // Success needs both an HTTP 2xx and a body code of 10000; a 2xx with any other
                // code, or a null body, takes the else branch.
                if (response.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(context, "已隐藏该笔记")
                    UserEvents.emitExploreNotesNeedRefresh()
                    UserEvents.emitNoteFavoritesNeedRefresh()
                    // finishAfterBlock runs last, after the toast and both refresh emitters.
                    finishAfterBlock?.invoke()
                } else {
                    // Shows the server msg when a body exists; for non-2xx responses body() is
                    // null, so the generic failure text appears.
                    ToastUtils.showToast(context, body?.msg ?: "操作失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<NoteMutationResult>>, t: Throwable) {
                // Transport failures such as no connection arrive here; the exception message is
                // shown, or a generic network error text when it has none.
                ToastUtils.showToast(context, t.message ?: "网络错误")
            }
        })
    }

    private fun postReport(context: Context, noteId: Long, reason: String, finishAfterBlock: (() -> Unit)?) {
        api().reportNote(NoteReportBody(noteId, reason)).enqueue(object : Callback<BaseResponse<NoteMutationResult>> {
            override fun onResponse(
                call: Call<BaseResponse<NoteMutationResult>>,
                response: Response<BaseResponse<NoteMutationResult>>
            ) {
                val body = response.body()
                // Report success uses the same test as postBlock and triggers the same refresh
                // emitters and callback, matching the dialog's message that the note is also
                // hidden.
                if (response.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(context, "已提交")
                    UserEvents.emitExploreNotesNeedRefresh()
                    UserEvents.emitNoteFavoritesNeedRefresh()
                    finishAfterBlock?.invoke()
                } else {
                    ToastUtils.showToast(context, body?.msg ?: "操作失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<NoteMutationResult>>, t: Throwable) {
                ToastUtils.showToast(context, t.message ?: "网络错误")
            }
        })
    }
}
