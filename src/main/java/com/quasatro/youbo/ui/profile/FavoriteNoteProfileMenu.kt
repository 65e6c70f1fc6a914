/*
 * Offers collect and like actions for a note in the user's favorites list and sends the chosen
 * change to the server. show first turns away notes deleted by the author or not openable. It then
 * adds an uncollect entry if the note is collected, plus one like-or-unlike entry if liking is
 * allowed. Each entry enqueues its own request, and all of them call onSuccess only when the
 * response is HTTP-successful with body code 10000. Uncollect additionally emits a favorites
 * refresh event. Nothing here changes the note object, so onSuccess is the caller's hook to
 * reload.
 */
package com.quasatro.youbo.ui.profile

import android.content.Context
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserApi
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.NoteCollectBody
import com.quasatro.youbo.network.NoteCollectResult
import com.quasatro.youbo.network.NoteLikeResult
import com.quasatro.youbo.network.UserNoteListItem
import com.quasatro.youbo.network.effectiveCanOpenDetail
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserEvents
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** 收藏笔记操作：取消收藏、点赞/取消点赞。 */
object FavoriteNoteProfileMenu {

    /**
     * Example: a collected note with canLike true and isLiked false gets two entries, "取消收藏" and
     * "点赞". A note that is not collected, with canLike false, gets an empty list and the "暂无可用操作"
     * toast.
     */
    fun show(
        context: Context,
        note: UserNoteListItem,
        onSuccess: () -> Unit,
    ) {
        // Either flag alone blocks the sheet, and the check runs before any options are built.
        if (note.isDeletedByAuthor || !note.effectiveCanOpenDetail()) {
            ToastUtils.showToast(context, "该笔记已被作者删除")
            return
        }
        val groupTitle = note.title.trim().ifEmpty { "笔记" }

        val options = mutableListOf<NoteProfileActionsBottomSheet.Item>()
        if (note.isCollected) {
            options.add(
                NoteProfileActionsBottomSheet.Item(label = "取消收藏") {
                    requestUncollect(context, note, onSuccess)
                },
            )
        }
        // Like and unlike are chosen by the current isLiked value, so the sheet holds at most one
        // like entry.
        if (note.canLike) {
            if (note.isLiked) {
                options.add(
                    NoteProfileActionsBottomSheet.Item(label = "取消赞") {
                        requestUnlike(context, note, onSuccess)
                    },
                )
            } else {
                options.add(
                    NoteProfileActionsBottomSheet.Item(label = "点赞") {
                        requestLike(context, note, onSuccess)
                    },
                )
            }
        }
        if (options.isEmpty()) {
            ToastUtils.showToast(context, "暂无可用操作")
            return
        }
        NoteProfileActionsBottomSheet.show(context, groupTitle, options)
    }

    private fun requestUncollect(context: Context, note: UserNoteListItem, onSuccess: () -> Unit) {
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        // The same NoteCollectBody, carrying only the note id, serves as the request body for
        // uncollect, like and unlike.
        api.uncollectNote(NoteCollectBody(note.id)).enqueue(object : Callback<BaseResponse<NoteCollectResult>> {
            override fun onResponse(
                call: Call<BaseResponse<NoteCollectResult>>,
                response: Response<BaseResponse<NoteCollectResult>>,
            ) {
                val body = response.body()
                if (response.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(context, "已取消收藏")
                    // The refresh event goes out before onSuccess, so other favorites views are
                    // told to reload as well as the caller.
                    UserEvents.emitNoteFavoritesNeedRefresh()
                    onSuccess()
                } else {
                    // The fallback text is used only when the body or its msg is null.
                    ToastUtils.showToast(context, body?.msg ?: "操作失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<NoteCollectResult>>, t: Throwable) {
                ToastUtils.showToast(context, t.message ?: "网络错误")
            }
        })
    }

    /**
     * Like and unlike differ only in endpoint and success toast; both use likeCallback.
     */
    private fun requestLike(context: Context, note: UserNoteListItem, onSuccess: () -> Unit) {
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        api.likeNote(NoteCollectBody(note.id)).enqueue(likeCallback(context, onSuccess, "已赞"))
    }

    private fun requestUnlike(context: Context, note: UserNoteListItem, onSuccess: () -> Unit) {
        val api = RetrofitClient.getInstance().create(UserApi::class.java)
        api.unlikeNote(NoteCollectBody(note.id)).enqueue(likeCallback(context, onSuccess, "已取消赞"))
    }

    /**
     * Builds a fresh callback for each request. Unlike uncollect, it emits no UserEvents refresh,
     * so onSuccess is the only signal of the change.
     */
    private fun likeCallback(
        context: Context,
        onSuccess: () -> Unit,
        okToast: String,
    ): Callback<BaseResponse<NoteLikeResult>> =
        object : Callback<BaseResponse<NoteLikeResult>> {
            override fun onResponse(
                call: Call<BaseResponse<NoteLikeResult>>,
                response: Response<BaseResponse<NoteLikeResult>>,
            ) {
                val body = response.body()
                // Same success rule as uncollect: HTTP 2xx plus body code 10000.
                if (response.isSuccessful && body?.code == 10000) {
                    ToastUtils.showToast(context, okToast)
                    onSuccess()
                } else {
                    ToastUtils.showToast(context, body?.msg ?: "操作失败")
                }
            }

            override fun onFailure(call: Call<BaseResponse<NoteLikeResult>>, t: Throwable) {
                // Network failures show the exception message, or a generic one, and do not call
                // onSuccess.
                ToastUtils.showToast(context, t.message ?: "网络错误")
            }
        }
}
