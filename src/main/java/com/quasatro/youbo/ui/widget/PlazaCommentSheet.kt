/*
 * Shows a bottom-sheet dialog for one video's comments, where the user can list top-level
 * comments, post a comment or reply, expand a comment's replies, and delete a comment after
 * confirming. show() must run first, because it inflates the layout and assigns the lateinit views
 * that every other method uses. Each request runs on Dispatchers.IO inside runCatching, and its
 * result is applied back on the lifecycle scope. A response counts as success only when HTTP
 * succeeds and the body code is 10000. The shared comments list is the adapter's data, so each
 * change to it is followed by a notify call.
 */
package com.quasatro.youbo.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.R
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.PlazaCommentItem
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 评论浮层：加载、发表、回复和删除视频评论。
 */
class PlazaCommentSheet(
    private val context: Context,
    private val scope: LifecycleCoroutineScope,
    private val videoId: String,
    private val initialCount: Long,
) {
    /**
     * Lazy, so RetrofitClient.api is first read on the first request, not at construction.
     */
    private val api: ApiService by lazy { RetrofitClient.api }
    private val dialog = BottomSheetDialog(context)
    private val comments = mutableListOf<PlazaCommentItem>()
    /**
     * Kept locally, not re-read from the server: it goes up by one per successful send and down by
     * one per successful delete.
     */
    private var commentCount = initialCount
    /**
     * Zero means a top-level comment. Any other value is the id of the comment being replied to,
     * and send() posts it as commentId.
     */
    private var replyToId = 0
    private var replyToName = ""

    /**
     * These are assigned only in show(), so calling any method that touches them before show()
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rv: RecyclerView
    private lateinit var et: EditText
    private lateinit var tvTitle: TextView
    private lateinit var tvEmpty: TextView

    /**
     * Called with the new count after each successful send or delete. The Long count is narrowed
     * with toInt().
     */
    var onCountChanged: ((Int) -> Unit)? = null

    /**
     * The adapter holds this same list instance, so in-place edits to comments are exactly what it
     * renders.
     */
    private val adapter = Adapter(
        data = comments,
        onLoadMore = { loadReplies(it) },
        onReply = { startReply(it) },
        onLongPress = { confirmDelete(it) },
    )

    fun show() {
        // Inflated without a parent because setContentView supplies the dialog's container.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_plaza_comment, null, false)
        rv = view.findViewById(R.id.rvSheetComments)
        et = view.findViewById(R.id.etSheetComment)
        tvTitle = view.findViewById(R.id.tvCommentSheetTitle)
        tvEmpty = view.findViewById(R.id.tvSheetNoComment)

        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        view.findViewById<View>(R.id.btnCommentSheetClose).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.btnSheetSend).setOnClickListener { send() }
        // Both the Send and Done IME actions submit, and returning true consumes them. Other
        // actions return false and keep default handling.
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                send()
                true
            } else false
        }

        updateTitle()
        dialog.setContentView(view)
        dialog.show()
        // Peek height is 70% of screen height, for example 1400px on a 2000px-tall display.
        dialog.behavior.peekHeight = (context.resources.displayMetrics.heightPixels * 0.7).toInt()
        loadComments()
    }

    private fun updateTitle() {
        // The formatted count appears only when it is positive, so zero shows the bare label.
        tvTitle.text = if (commentCount > 0) "评论 ${AnchorPlazaFormats.count(commentCount)}" else "评论"
    }

    private fun startReply(comment: PlazaCommentItem) {
        replyToId = comment.id
        replyToName = comment.userName
        et.hint = "回复 ${comment.userName}："
        et.requestFocus()
        // The safe cast means a missing input service just skips showing the keyboard instead of
        // throwing.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun clearReply() {
        replyToId = 0
        replyToName = ""
        et.hint = "说点什么…"
    }

    /**
     * Always requests page 1 with parentId 0 and replaces the whole list, so only the first page
     * of top-level comments is shown.
     */
    private fun loadComments() {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val resp = api.anchorContentComments(
                        hashMapOf(
                            "videoId" to videoId,
                            "page" to 1,
                            "parentId" to 0,
                        ),
                    )
                    // error() throws inside runCatching, turning an HTTP failure or a non-10000
                    // code into a failure that carries the server msg or "HTTP <code>".
                    if (!resp.isSuccessful || resp.body()?.code != 10000) {
                        error(resp.body()?.msg ?: "HTTP ${resp.code()}")
                    }
                    // The safe casts make a data value that is not a map, or a list entry that is
                    // not a list, come out as an empty list instead of throwing.
                    @Suppress("UNCHECKED_CAST")
                    val data = resp.body()?.data as? Map<String, Any>
                    (data?.get("list") as? List<Map<String, Any>>).orEmpty()
                }
            }
            result.onSuccess { list ->
                comments.clear()
                comments += list.map(AnchorPlazaFormats::parseComment)
                adapter.notifyDataSetChanged()
                // The empty-state text is reset here because an earlier failure may have left an
                // error message in the same view.
                tvEmpty.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
                tvEmpty.text = "还没有评论，来说两句"
            }.onFailure { e ->
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = e.message ?: "评论加载失败"
            }
        }
    }

    /**
     * Fetches the first page of children for one comment. Unlike loadComments, every failure
     * becomes an empty list and shows the same "no more replies" toast.
     */
    private fun loadReplies(comment: PlazaCommentItem) {
        scope.launch {
            val replies = withContext(Dispatchers.IO) {
                runCatching {
                    val resp = api.anchorContentComments(
                        hashMapOf(
                            "videoId" to videoId,
                            "page" to 1,
                            "parentId" to comment.id,
                        ),
                    )
                    if (!resp.isSuccessful || resp.body()?.code != 10000) emptyList()
                    else {
                        @Suppress("UNCHECKED_CAST")
                        val data = resp.body()?.data as? Map<String, Any>
                        (data?.get("list") as? List<Map<String, Any>>).orEmpty()
                    }
                }.getOrDefault(emptyList())
            }
            if (replies.isEmpty()) {
                ToastUtils.showToast(context, "没有更多回复")
                return@launch
            }
            // Looked up by id, not position, because a reload may have changed the list meanwhile.
            // If the comment is gone, the replies are dropped.
            val i = comments.indexOfFirst { it.id == comment.id }
            if (i >= 0) {
                // childrenCount is set to the fetched size, so the adapter's moreCount becomes
                // zero and the expand link hides. For example, childrenCount 5 with 2 shown
                // displays "(3)"; after 5 replies load, both values are 5.
                comments[i] = comments[i].copy(
                    children = replies.map(AnchorPlazaFormats::parseComment),
                    childrenCount = replies.size,
                )
                adapter.notifyItemChanged(i)
            }
        }
    }

    private fun send() {
        // A blank or whitespace-only input returns early and leaves the reply target in place.
        val text = et.text?.toString()?.trim().orEmpty()
        if (text.isBlank()) return
        // Captured before clearReply() resets replyToId to 0; otherwise a reply would be posted as
        // a top-level comment.
        val parentId = replyToId
        // The input and reply state are cleared before the request, so a failed post only produces
        // a toast.
        et.setText("")
        clearReply()
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val resp = api.anchorContentComment(
                        hashMapOf(
                            "videoId" to videoId,
                            "content" to text,
                            "commentId" to parentId,
                        ),
                    )
                    if (!resp.isSuccessful || resp.body()?.code != 10000) {
                        error(resp.body()?.msg ?: "HTTP ${resp.code()}")
                    }
                    true
                }
            }
            result.onSuccess {
                ToastUtils.showToast(context, if (parentId > 0) "回复成功" else "评论成功")
                // Replies and top-level comments both add one to the count, then the first page is
                // reloaded from the server.
                commentCount += 1
                updateTitle()
                onCountChanged?.invoke(commentCount.toInt())
                loadComments()
            }.onFailure { e ->
                ToastUtils.showToast(context, e.message ?: "评论失败")
            }
        }
    }

    private fun confirmDelete(comment: PlazaCommentItem) {
        AlertDialog.Builder(context)
            .setMessage("删除这条评论？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                scope.launch {
                    val result = withContext(Dispatchers.IO) {
                        runCatching {
                            val resp = api.anchorContentCommentDelete(
                                hashMapOf("commentId" to comment.id),
                            )
                            if (!resp.isSuccessful || resp.body()?.code != 10000) {
                                error(resp.body()?.msg ?: "HTTP ${resp.code()}")
                            }
                            true
                        }
                    }
                    result.onSuccess {
                        // maxOf keeps the count from going negative: a count of 0 stays 0 instead
                        // of becoming -1.
                        commentCount = maxOf(0L, commentCount - 1L)
                        updateTitle()
                        onCountChanged?.invoke(commentCount.toInt())
                        loadComments()
                    }.onFailure { e ->
                        ToastUtils.showToast(context, e.message ?: "删除失败")
                    }
                }
            }
            .show()
    }

    /**
     * Renders one row per top-level comment, builds its loaded replies as plain TextViews, and
     * forwards clicks back to the sheet through the three callbacks.
     */
    private class Adapter(
        private val data: List<PlazaCommentItem>,
        private val onLoadMore: (PlazaCommentItem) -> Unit,
        private val onReply: (PlazaCommentItem) -> Unit,
        private val onLongPress: (PlazaCommentItem) -> Unit,
    ) : RecyclerView.Adapter<Adapter.VH>() {

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.ivCommentAvatar)
            val name: TextView = view.findViewById(R.id.tvCommentName)
            val text: TextView = view.findViewById(R.id.tvCommentText)
            val time: TextView = view.findViewById(R.id.tvCommentTime)
            val children: LinearLayout = view.findViewById(R.id.llCommentChildren)
            val more: TextView = view.findViewById(R.id.tvCommentMore)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_plaza_comment, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val c = data[position]
            val request = ImageRequest.Builder(holder.avatar.context)
                .data(c.userHeadImg)
                .target(holder.avatar)
                .transformations(CircleCropTransformation())
                .placeholder(R.drawable.bg_avatar_placeholder)
                .error(R.drawable.bg_avatar_placeholder)
                .build()
            // Loads asynchronously into the ImageView, using the placeholder while loading and on
            // error.
            Coil.imageLoader(holder.avatar.context).enqueue(request)
            holder.name.text = c.userName.ifBlank { "用户" }
            holder.text.text = c.content
            // Falls back to createTime when the time string is blank.
            holder.time.text = c.time.ifBlank { c.createTime }

            // Holders are recycled, so the old reply views must be removed; otherwise a previous
            // row's replies would pile up here.
            holder.children.removeAllViews()
            holder.children.visibility = if (c.children.isEmpty()) View.GONE else View.VISIBLE
            c.children.forEach { child ->
                val tv = TextView(holder.itemView.context)
                tv.text = if (child.toUserName.isBlank()) {
                    "${child.userName}：${child.content}"
                } else {
                    "${child.userName} 回复 ${child.toUserName}：${child.content}"
                }
                tv.textSize = 12f
                // The ARGB literal is a Long because it exceeds Int range, so toInt() is needed to
                // pass it as a color.
                tv.setTextColor(0xFF606878.toInt())
                holder.children.addView(tv)
            }

            // Replies reported by the server but not yet loaded, for example childrenCount 4 with
            // 1 child gives 3.
            val moreCount = c.childrenCount - c.children.size
            holder.more.visibility = if (moreCount > 0) View.VISIBLE else View.GONE
            holder.more.text = "展开更多回复（$moreCount）"
            // Listeners are set on every bind so they capture the item now in this holder, not one
            // from an earlier binding.
            holder.more.setOnClickListener { onLoadMore(c) }
            holder.itemView.setOnClickListener { onReply(c) }
            // Returning true consumes the long press, so a click and a reply are not also
            // triggered.
            holder.itemView.setOnLongClickListener {
                onLongPress(c)
                true
            }
        }
    }
}
