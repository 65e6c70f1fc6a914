/*
 * Shows one plaza post, opened through start() with a post id and a type, and lets the user like
 * it, follow its author, share it and manage its comments. onCreate binds the views and starts
 * loadDetail; only after the detail parses into a post does paint fill the screen and the first
 * comment load begin. Like and follow change the screen first, then send the request and put back
 * the earlier state if it fails. The comments list is one mutable list shared with CommentAdapter,
 * so every change to it must be followed by a notify call. An ExoPlayer is created only for video
 * posts, paused and resumed with the activity, and released in onDestroy.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import coil.transform.CircleCropTransformation
import com.google.android.flexbox.FlexboxLayout
import com.quasatro.youbo.api.ApiService
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.PlazaCommentItem
import com.quasatro.youbo.network.PlazaContentItem
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlazaContentDetailActivity : AppCompatActivity() {

    /**
     * The state panel and scrollContent are never visible together: showState hides the content,
     * and hideState does the reverse.
     */
    private lateinit var llState: View
    private lateinit var pbLoading: ProgressBar
    private lateinit var tvState: TextView
    private lateinit var btnRetry: TextView
    private lateinit var scrollContent: View

    private lateinit var vpImages: ViewPager2
    private lateinit var tvImageIndex: TextView
    private lateinit var playerView: PlayerView
    /**
     * Null until a video post is painted, and set back to null after release in onDestroy, so
     * every use goes through a safe call.
     */
    private var player: ExoPlayer? = null
    /**
     * Set in onPause and read by onResume, so playback restarts only if it was playing when the
     * activity paused.
     */
    private var resumePlayback = false

    private lateinit var tvText: TextView
    private lateinit var flexTags: FlexboxLayout
    private lateinit var tvMeta: TextView

    private lateinit var btnLike: ImageView
    private lateinit var tvLike: TextView
    private lateinit var tvCommentCount: TextView
    private lateinit var btnFollow: TextView
    private lateinit var tvAuthor: TextView
    private lateinit var ivAuthor: ImageView

    private lateinit var etComment: EditText
    private lateinit var rvComments: RecyclerView
    private lateinit var tvNoComment: TextView
    /**
     * Holds the layout's own empty-comments text, because a failed comment load overwrites that
     * view with the error message; a later successful load restores it from here.
     */
    private var noCommentText: CharSequence = ""

    internal val api: ApiService by lazy { RetrofitClient.api }

    internal var videoId = ""
    internal var contentType = 2
    /**
     * Null until the detail loads; share and toggleFollow return early while it is null.
     */
    private var item: PlazaContentItem? = null
    private var liked = false
    private var likeCount = 0L
    private var following = false
    private val comments = mutableListOf<PlazaCommentItem>()
    /**
     * Gets the same comments list object rather than a copy, so the activity mutates it in place
     * and then calls notifyDataSetChanged or notifyItemChanged.
     */
    private val commentsAdapter = CommentAdapter(comments, ::loadReplies, ::confirmDelete)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plaza_content)
        // A missing id becomes an empty string, which the blank check below catches; a missing
        // type defaults to 2.
        videoId = intent.getStringExtra(EXTRA_VIDEO_ID).orEmpty()
        contentType = intent.getIntExtra(EXTRA_TYPE, 2)
        // Closes at once on a blank id, before any view lookup, so none of the lateinit views are
        // used on this path.
        if (videoId.isBlank()) {
            ToastUtils.showToast(this, "内容参数不对")
            finish()
            return
        }
        llState = findViewById(R.id.llContentState)
        pbLoading = findViewById(R.id.pbContentLoading)
        tvState = findViewById(R.id.tvContentState)
        btnRetry = findViewById(R.id.btnContentRetry)
        scrollContent = findViewById(R.id.scrollContent)
        vpImages = findViewById(R.id.vpContentImages)
        tvImageIndex = findViewById(R.id.tvContentImageIndex)
        playerView = findViewById(R.id.playerContent)
        tvText = findViewById(R.id.tvContentText)
        flexTags = findViewById(R.id.flexContentTags)
        tvMeta = findViewById(R.id.tvContentMeta)
        btnLike = findViewById(R.id.btnContentLike)
        tvLike = findViewById(R.id.tvContentLike)
        tvCommentCount = findViewById(R.id.tvContentCommentCount)
        btnFollow = findViewById(R.id.btnContentFollow)
        tvAuthor = findViewById(R.id.tvContentAuthor)
        ivAuthor = findViewById(R.id.ivContentAuthor)
        etComment = findViewById(R.id.etComment)
        rvComments = findViewById(R.id.rvContentComments)
        tvNoComment = findViewById(R.id.tvContentNoComment)
        // Captured before any load can change it; see noCommentText.
        noCommentText = tvNoComment.text
        rvComments.layoutManager = LinearLayoutManager(this)
        rvComments.adapter = commentsAdapter

        findViewById<View>(R.id.btnContentBack).setOnClickListener { finish() }
        btnRetry.setOnClickListener { loadDetail() }
        btnLike.setOnClickListener { toggleLike() }
        btnFollow.setOnClickListener { toggleFollow() }
        findViewById<View>(R.id.btnContentShare).setOnClickListener { share() }
        findViewById<View>(R.id.btnCommentSend).setOnClickListener { sendComment() }
        // Both the send and done IME actions submit the comment; returning true consumes the
        // action so the keyboard's default handling does not also run.
        etComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                sendComment()
                true
            } else false
        }
        loadDetail()
        // The view report runs on its own and its result is ignored, so it neither blocks nor
        // affects the detail load.
        lifecycleScope.launch { withContext(Dispatchers.IO) { reportView() } }
    }

    override fun onResume() {
        super.onResume()
        if (resumePlayback) player?.play()
        resumePlayback = false
    }

    override fun onPause() {
        // playWhenReady is true while the user has the video playing, so a video the user paused
        // stays paused after the activity comes back.
        resumePlayback = player?.playWhenReady == true
        player?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    private fun showState(text: String, retry: Boolean) {
        llState.visibility = View.VISIBLE
        scrollContent.visibility = View.GONE
        // The spinner appears only for the loading text that loadDetail passes; error texts show
        // without it.
        pbLoading.visibility = if (text.startsWith("加载中")) View.VISIBLE else View.GONE
        tvState.text = text
        btnRetry.visibility = if (retry) View.VISIBLE else View.GONE
    }

    private fun hideState() {
        llState.visibility = View.GONE
        scrollContent.visibility = View.VISIBLE
    }

    private fun loadDetail() {
        showState("加载中…", false)
        lifecycleScope.launch {
            // The request runs on the IO dispatcher, and the result is handled back on the main
            // thread, where the views may be touched.
            val result = withContext(Dispatchers.IO) { fetchDetail() }
            result.onSuccess { data ->
                val (content, follow) = parseDetail(data)
                // A success with an empty or missing list is treated as a deleted post, with no
                // retry button; only a failed request offers a retry.
                if (content == null) {
                    showState("内容不存在或已删除", false)
                } else {
                    item = content
                    following = follow
                    paint(content)
                    hideState()
                    // Comments are fetched only after the post is known to exist.
                    loadComments(reset = true)
                }
            }.onFailure { error ->
                FileLogger.w("PlazaContent", "详情加载失败: ${error.message}")
                showState(error.message ?: "内容加载失败", true)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseDetail(data: Map<String, Any?>): Pair<PlazaContentItem?, Boolean> {
        // Only the first row of the list is used; a missing or wrongly typed list gives null
        // instead of throwing.
        val row = (data["list"] as? List<Map<String, Any>>).orEmpty().firstOrNull()
        val content = row?.let { parseItem(it) }
        val follow = data["isFollow"] as? Boolean ?: false
        return content to follow
    }

    /**
     * Every field falls back to an empty or zero value when it is missing or of the wrong type.
     * Numbers are read through Number so any numeric type in the map converts. A missing ratio
     * becomes 4/3 and a missing media type becomes 1.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseItem(row: Map<String, Any>): PlazaContentItem = PlazaContentItem(
        row["id"] as? String ?: "",
        row["userId"] as? String ?: "",
        row["nickname"] as? String ?: "",
        row["headImg"] as? String ?: "",
        row["title"] as? String ?: "",
        row["coverUrl"] as? String ?: "",
        row["playUrl"] as? String ?: "",
        row["images"] as? List<String> ?: emptyList(),
        (row["ratio"] as? Number)?.toDouble() ?: (4.0 / 3.0),
        (row["mediaType"] as? Number)?.toInt() ?: 1,
        (row["likeNum"] as? Number)?.toLong() ?: 0L,
        (row["commentNum"] as? Number)?.toLong() ?: 0L,
        (row["shareNum"] as? Number)?.toLong() ?: 0L,
        (row["viewNum"] as? Number)?.toLong() ?: 0L,
        row["isLiked"] as? Boolean ?: false,
        row["tagNames"] as? List<String> ?: emptyList(),
        row["tagId"] as? String ?: "",
        createdAt = (row["createdAt"] as? Number)?.toLong() ?: 0L,
        province = row["province"] as? String ?: "",
        city = row["city"] as? String ?: "",
    )

    private fun paint(content: PlazaContentItem) {
        tvAuthor.text = content.nickname
        ivAuthor.load(content.headImg) {
            transformations(CircleCropTransformation())
            placeholder(R.drawable.bg_avatar_placeholder)
            error(R.drawable.bg_avatar_placeholder)
        }
        updateFollowButton()

        // A non-blank play URL takes priority: the image pager stays hidden even when the post
        // also has images.
        val hasVideo = content.playUrl.isNotBlank()
        vpImages.visibility = if (hasVideo || content.images.isEmpty()) View.GONE else View.VISIBLE
        // The index badge appears only for two or more images, as "1/3" style text.
        tvImageIndex.visibility = if (!hasVideo && content.images.size > 1) View.VISIBLE else View.GONE
        playerView.visibility = View.GONE
        if (hasVideo) {
            playVideo(content.playUrl)
        } else if (content.images.isNotEmpty()) {
            vpImages.adapter = ImagePagerAdapter(content.images)
            // The callback reads content.images.size from this post, so with 3 images, selecting
            // page index 2 shows "3/3".
            vpImages.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    tvImageIndex.text = "${position + 1}/${content.images.size}"
                }
            })
            tvImageIndex.text = "1/${content.images.size}"
            // The pager height is the screen width times the ratio, clamped to the range 0.75 to
            // 4/3. On a 1080-pixel-wide screen, a ratio of 2.0 clamps to 1.333 and gives 1440 px,
            // while 0.5 clamps to 0.75 and gives 810 px.
            val ratio = content.ratio.coerceIn(0.75, 4.0 / 3.0)
            val params = vpImages.layoutParams
            params.height = (resources.displayMetrics.widthPixels * ratio).toInt()
            vpImages.layoutParams = params
        }

        tvText.text = content.title
        tvText.visibility = if (content.title.isNotBlank()) View.VISIBLE else View.GONE

        // Cleared first so a repaint does not add a second set of tag chips.
        flexTags.removeAllViews()
        content.tagNames.forEach { tag ->
            flexTags.addView(TextView(this).apply {
                text = "#$tag"
                textSize = 12f
                setTextColor(0xFF1B80FE.toInt())
                setPadding(dp(10), dp(4), dp(10), dp(4))
                setBackgroundResource(R.drawable.bg_field)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = dp(6)
                    topMargin = dp(2)
                    bottomMargin = dp(2)
                }
            })
        }
        flexTags.visibility = if (content.tagNames.isNotEmpty()) View.VISIBLE else View.GONE

        val metaParts = mutableListOf<String>()
        // A createdAt of 0 means no time, so it is left out instead of showing the 1970 date.
        if (content.createdAt > 0) metaParts += fmtTime(content.createdAt)
        // City is appended only when a province is present; " · " separates time and place only
        // when both exist.
        if (content.province.isNotBlank()) metaParts += "${content.province}${content.city}"
        tvMeta.text = metaParts.joinToString(" · ")
        tvMeta.visibility = if (metaParts.isEmpty()) View.GONE else View.VISIBLE

        // The local like state starts from the server values; toggleLike changes these copies, not
        // the item.
        liked = content.isLiked
        likeCount = content.likeNum
        paintLike()
        tvCommentCount.text = fmtCount(content.commentNum)
    }

    private fun paintLike() {
        btnLike.setColorFilter(if (liked) 0xFFC9656B.toInt() else 0xFF9AA3B0.toInt())
        tvLike.text = fmtCount(likeCount)
    }

    private fun updateFollowButton() {
        btnFollow.text = if (following) "已关注" else "关注"
    }

    /**
     * Builds the player, attaches it to the view, sizes the view, then prepares it; playWhenReady
     * makes playback start as soon as buffering allows.
     */
    private fun playVideo(url: String) {
        val nextPlayer = ExoPlayer.Builder(this).build()
        player = nextPlayer
        nextPlayer.setMediaItem(MediaItem.fromUri(url))
        playerView.player = nextPlayer
        playerView.visibility = View.VISIBLE
        videoLayoutHeight()
        nextPlayer.prepare()
        nextPlayer.playWhenReady = true
    }

    private fun videoLayoutHeight() {
        val params = playerView.layoutParams
        // The video area is always three quarters of the screen width, for example 810 px on a
        // 1080-pixel-wide screen, whatever the post's ratio.
        params.height = (resources.displayMetrics.widthPixels * 0.75).toInt()
        playerView.layoutParams = params
    }

    private fun toggleLike() {
        val wasLiked = liked
        liked = !wasLiked
        // The screen is updated before the request. The count never goes below zero, so unliking a
        // post that shows 0 still shows 0.
        likeCount = maxOf(0L, likeCount + if (wasLiked) -1 else 1)
        paintLike()
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { sendLikeRequest() }
            result.onFailure { error ->
                liked = !liked
                likeCount = maxOf(0L, likeCount + if (liked) 1 else -1)
                paintLike()
                ToastUtils.showToast(this@PlazaContentDetailActivity, error.message ?: "点赞失败")
            }
        }
    }

    private fun toggleFollow() {
        val content = item ?: return
        // Following needs a known author id; without one the tap does nothing.
        if (content.userId.isBlank()) return
        val wasFollowing = following
        following = !wasFollowing
        updateFollowButton()
        lifecycleScope.launch {
            // The request carries the state the user asked for, !wasFollowing, and a failure
            // restores wasFollowing itself rather than flipping again.
            val result = withContext(Dispatchers.IO) { toggleFollowRequest(content, !wasFollowing) }
            result.onFailure { error ->
                following = wasFollowing
                updateFollowButton()
                ToastUtils.showToast(this@PlazaContentDetailActivity, error.message ?: "操作失败")
            }
        }
    }

    private fun share() {
        val content = item ?: return
        // A blank title is replaced by fixed text so the share intent never carries an empty
        // message.
        val text = content.title.ifBlank { "有播内容" }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        startActivity(Intent.createChooser(intent, "分享到"))
        // The share is recorded once the chooser has been started, whether or not the user goes on
        // to pick a target, and its result is ignored.
        lifecycleScope.launch { withContext(Dispatchers.IO) { recordShare() } }
    }

    /**
     * With reset true the list is replaced instead of appended to; every call here passes true, so
     * each load shows the first page of the server's comments.
     */
    private fun loadComments(reset: Boolean) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { fetchComments() }
            result.onSuccess { list ->
                if (reset) comments.clear()
                comments += list.map(::parseComment)
                commentsAdapter.notifyDataSetChanged()
                // Restores the empty text in case an earlier failure left an error message in this
                // view.
                tvNoComment.text = noCommentText
                tvNoComment.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
            }.onFailure { error ->
                FileLogger.w("PlazaContent", "评论加载失败: ${error.message}")
                // The error text is shown only when there are no comments to show; otherwise the
                // existing list stays and the message stays hidden.
                tvNoComment.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
                tvNoComment.text = error.message ?: "评论加载失败"
            }
        }
    }

    /**
     * Reads a comment and, by calling itself, its nested children; missing ids and counts become
     * 0, and a missing children list becomes empty.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseComment(row: Map<String, Any?>): PlazaCommentItem = PlazaCommentItem(
        (row["id"] as? Number)?.toInt() ?: 0,
        (row["parentId"] as? Number)?.toInt() ?: 0,
        row["content"] as? String ?: "",
        row["userId"] as? String ?: "",
        row["userName"] as? String ?: "",
        row["userHeadImg"] as? String ?: "",
        row["toUserName"] as? String ?: "",
        (row["commentNum"] as? Number)?.toInt() ?: 0,
        row["createTime"] as? String ?: "",
        row["time"] as? String ?: "",
        (row["children"] as? List<Map<String, Any>>).orEmpty().map(::parseComment),
        (row["childrenCount"] as? Number)?.toInt() ?: 0,
    )

    private fun loadReplies(comment: PlazaCommentItem) {
        lifecycleScope.launch {
            // A failed request is turned into an empty list, so it shows the same "no more
            // replies" toast as a request that really found none.
            val replies = withContext(Dispatchers.IO) { fetchReplies(comment) }.getOrDefault(emptyList())
            if (replies.isEmpty()) {
                ToastUtils.showToast(this@PlazaContentDetailActivity, "没有更多回复")
                return@launch
            }
            // The comment is matched by id rather than position because the list may have been
            // reloaded since the tap; if it is gone, nothing is updated.
            val index = comments.indexOfFirst { it.id == comment.id }
            if (index >= 0) {
                // childrenCount is set to the number of replies loaded, so the adapter's moreCount
                // becomes 0 and hides the expand link.
                comments[index] = comments[index].copy(
                    children = replies.map(::parseComment),
                    childrenCount = replies.size,
                )
                commentsAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun sendComment() {
        // The text is trimmed, and whitespace-only input is ignored without sending.
        val text = etComment.text?.toString()?.trim().orEmpty()
        if (text.isBlank()) return
        // The field is cleared before the request, so a failed send does not put the text back.
        etComment.setText("")
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { postComment(text) }
            result.onSuccess {
                ToastUtils.showToast(this@PlazaContentDetailActivity, "评论成功")
                // On success the whole list is fetched again rather than inserting the new comment
                // locally.
                loadComments(reset = true)
            }.onFailure { error ->
                ToastUtils.showToast(this@PlazaContentDetailActivity, error.message ?: "评论失败")
            }
        }
    }

    /**
     * Reached by long-pressing a comment row; the delete request goes out only after the positive
     * button.
     */
    private fun confirmDelete(comment: PlazaCommentItem) {
        AlertDialog.Builder(this)
            .setMessage("删除这条评论？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ -> deleteComment(comment) }
            .show()
    }

    private fun deleteComment(comment: PlazaCommentItem) {
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { deleteCommentRequest(comment) }
            result.onSuccess {
                // As with posting, a successful delete reloads the list from the server.
                loadComments(reset = true)
            }.onFailure { error ->
                ToastUtils.showToast(this@PlazaContentDetailActivity, error.message ?: "删除失败")
            }
        }
    }

    // Network calls; callers run them on Dispatchers.IO.
    private suspend fun reportView() = playContent()

    private suspend fun fetchDetail(): Result<Map<String, Any?>> = loadDetailResult()

    private suspend fun sendLikeRequest() = toggleLikeResult()

    private suspend fun toggleFollowRequest(content: PlazaContentItem, follow: Boolean) =
        toggleFollowResult(content, follow)

    private suspend fun recordShare() = shareContent()

    private suspend fun fetchComments(): Result<List<Map<String, Any?>>> = loadCommentsResult()

    private suspend fun fetchReplies(comment: PlazaCommentItem): Result<List<Map<String, Any?>>> =
        loadRepliesResult(comment)

    private suspend fun postComment(text: String): Result<Boolean> = sendCommentResult(text)

    private suspend fun deleteCommentRequest(comment: PlazaCommentItem): Result<Boolean> =
        deleteCommentResult(comment)

    private class CommentAdapter(
        private val data: List<PlazaCommentItem>,
        private val onLoadMore: (PlazaCommentItem) -> Unit,
        private val onLongPress: (PlazaCommentItem) -> Unit,
    ) : RecyclerView.Adapter<CommentAdapter.VH>() {
        // Looks up every child view once per holder, so binding only sets values.
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.ivCommentAvatar)
            val name: TextView = view.findViewById(R.id.tvCommentName)
            val text: TextView = view.findViewById(R.id.tvCommentText)
            val time: TextView = view.findViewById(R.id.tvCommentTime)
            val children: LinearLayout = view.findViewById(R.id.llCommentChildren)
            val more: TextView = view.findViewById(R.id.tvCommentMore)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_plaza_comment, parent, false))

        override fun getItemCount(): Int = data.size

        // The holder may be recycled from another comment, so every view and listener is set again
        // here.
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = data[position]
            holder.avatar.load(item.userHeadImg) {
                transformations(CircleCropTransformation())
                placeholder(R.drawable.bg_avatar_placeholder)
                error(R.drawable.bg_avatar_placeholder)
            }
            holder.name.text = item.userName.ifBlank { "用户" }
            holder.text.text = item.content
            holder.time.text = item.time.ifBlank { item.createTime }
            // Cleared before adding reply lines, or a reused holder would keep the previous
            // comment's replies.
            holder.children.removeAllViews()
            holder.children.visibility = if (item.children.isNotEmpty()) View.VISIBLE else View.GONE
            item.children.forEach { child ->
                holder.children.addView(TextView(holder.itemView.context).apply {
                    text = "${child.userName}：${child.content}"
                    textSize = 12f
                    setTextColor(0xFF606878.toInt())
                })
            }
            // Counts the replies not yet shown. With childrenCount 5 and 2 children loaded, the
            // link reads 3 and is visible; at 0 or below it is hidden.
            val moreCount = item.childrenCount - item.children.size
            holder.more.visibility = if (moreCount > 0) View.VISIBLE else View.GONE
            holder.more.text = "展开更多回复（$moreCount）"
            holder.more.setOnClickListener { onLoadMore(item) }
            // Returning true consumes the long press, so no click also fires.
            holder.itemView.setOnLongClickListener {
                onLongPress(item)
                true
            }
        }
    }

    private class ImagePagerAdapter(private val images: List<String>) :
        RecyclerView.Adapter<ImagePagerAdapter.VH>() {
        class VH(val image: ImageView) : RecyclerView.ViewHolder(image)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val image = ImageView(parent.context).apply {
                // ViewPager2 requires each page to fill the pager, so both sizes are match-parent.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(0xFFF2F3F5.toInt())
            }
            return VH(image)
        }

        override fun getItemCount(): Int = images.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.image.load(images[position])
        }
    }

    /**
     * Converts dp to pixels and truncates. At density 2.75, dp(10) is 27.5, which becomes 27.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
    private fun fmtCount(n: Long): String = AnchorPlazaFragment.fmtCount(n)
    /**
     * createdAt is in seconds and Date takes milliseconds, so 1,700,000,000 becomes
     * 1,700,000,000,000 ms; the format always uses the CHINA locale.
     */
    private fun fmtTime(epochSeconds: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(epochSeconds * 1000L))

    companion object {
        private const val EXTRA_VIDEO_ID = "video_id"
        private const val EXTRA_TYPE = "type"

        // Both extras are always set here, so the blank-id check in onCreate catches only an empty
        // id passed by a caller.
        fun start(context: Context, videoId: String, type: Int) {
            context.startActivity(
                Intent(context, PlazaContentDetailActivity::class.java)
                    .putExtra(EXTRA_VIDEO_ID, videoId)
                    .putExtra(EXTRA_TYPE, type),
            )
        }
    }
}
