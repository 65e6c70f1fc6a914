/*
 * Shows one group activity's photo and video album as a two-column staggered grid, fetching older
 * pages from GroupActivityAlbumRepository as the user scrolls, letting permitted users upload
 * picked files and letting managers or each item's own account delete entries. The items list
 * backs the adapter, the loading and uploading flags keep page loads and uploads from overlapping,
 * and canUpload and canManage come from the latest page response to drive the upload button and
 * the delete buttons. An upload goes from the picker through uploadMedia and uploadOne, which
 * copies the file to cache, reads its size, uploads a video's first frame as a thumbnail, uploads
 * the file with putFile, then records it through the repository and prepends it. The screen needs
 * an activity id in its intent and finishes at once without one.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import coil.Coil
import coil.request.ImageRequest

import com.quasatro.youbo.api.GroupActivityAlbumRepository
import com.quasatro.youbo.api.GroupActivityMedia
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.utils.UserManager

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class GroupActivityAlbumActivity : GroupActivityUiActivity() {
    /**
     * Backing data for AlbumAdapter, newest first; every change here must be followed by the
     * matching adapter notify call.
     */
    private val items = mutableListOf<GroupActivityMedia>()
    /**
     * Paging cursor from the last page response, sent on non-reset loads; a reset always sends 0.
     */
    private var beforeId = 0L
    private var hasMore = true
    private var loading = false
    private var uploading = false
    private var canUpload = false
    private var canManage = false
    private lateinit var activityId: String
    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var loadingView: ProgressBar
    private lateinit var uploadButton: TextView
    private lateinit var adapter: AlbumAdapter

    /**
     * Picker result: more than nine picks shows a warning and uploads only the first nine, in the
     * order returned.
     */
    private val pickMedia = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isEmpty()) return@registerForActivityResult
        if (uris.size > 9) toast("每次最多上传 9 个图片或视频")
        uploadMedia(uris.take(9))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or blank extra becomes empty, which trips the check below and closes the
        // screen.
        activityId = intent.getStringExtra(EXTRA_ACTIVITY_ID).orEmpty()
        if (activityId.isBlank()) {
            toast("活动信息缺失")
            finish()
            return
        }
        window.statusBarColor = Color.rgb(245, 246, 250)
        val root = FrameLayout(this)
        uploadButton = text("上传", 15f, blue).apply {
            gravity = Gravity.CENTER
            setOnClickListener { chooseMedia() }
        }
        root.addView(header("活动现场相册", "", null), FrameLayout.LayoutParams(-1, dp(52f)))
        root.addView(uploadButton, FrameLayout.LayoutParams(dp(76f), dp(52f)).apply {
            gravity = Gravity.END or Gravity.TOP
        })

        adapter = AlbumAdapter()
        recycler = RecyclerView(this).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            setPadding(dp(8f), dp(4f), dp(8f), dp(24f))
            clipToPadding = false
            this.adapter = this@GroupActivityAlbumActivity.adapter
            // Infinite scroll: with 2 columns the last visible position is the larger of the two
            // spans, so with 20 items a downward scroll reaching position 16 or later asks for the
            // next page; loadPage itself drops the call if one is running or no more pages exist.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as? StaggeredGridLayoutManager ?: return
                    val lastPositions = manager.findLastVisibleItemPositions(null)
                    val lastVisible = lastPositions.maxOrNull() ?: 0
                    if (dy > 0 && lastVisible >= items.size - 4) loadPage(false)
                }
            })
        }
        recycler.adapter = adapter
        root.addView(recycler, FrameLayout.LayoutParams(-1, -1).apply { topMargin = dp(52f) })

        emptyView = text("还没有现场照片或视频", 15f, secondaryText).apply {
            gravity = Gravity.CENTER
            setPadding(dp(32f), 0, dp(32f), 0)
            visibility = View.GONE
        }
        // Shares the recycler's area below the 52dp header, so it covers the grid only while
        // shown.
        root.addView(emptyView, FrameLayout.LayoutParams(-1, -1).apply { topMargin = dp(52f) })
        loadingView = ProgressBar(this)
        root.addView(loadingView, FrameLayout.LayoutParams(dp(36f), dp(36f)).apply {
            gravity = Gravity.CENTER
        })
        setContentView(root)
        loadPage(true)
    }

    /**
     * Loads one page; reset starts again from the newest item and ignores hasMore, while non-reset
     * loads continue from beforeId. Loads are refused during an upload so inserts at position 0
     * and appended pages do not interleave.
     */
    private fun loadPage(reset: Boolean) {
        if (loading || uploading || (!reset && !hasMore)) return
        loading = true
        // The spinner is shown only for a first fill; later pages load without it.
        loadingView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        lifecycleScope.launch {
            val result = GroupActivityAlbumRepository.list(
                this@GroupActivityAlbumActivity,
                activityId,
                if (reset) 0L else beforeId
            )
            // Captured before a reset clears the list so the notify choice below knows whether the
            // adapter was empty.
            val old = items.size
            result.onSuccess { page ->
                if (reset) items.clear()
                // Skip media that is already in the list
                val seen = items.mapTo(HashSet()) { it.mediaId }
                // HashSet.add returns false for ids already present, so a page overlapping the
                // list, for example after uploads were prepended, contributes only new media.
                val incoming = page.list.filter { seen.add(it.mediaId) }
                items.addAll(incoming)
                beforeId = page.nextBeforeId
                // A page that adds nothing new also stops paging, so a server that keeps returning
                // the same entries cannot trigger endless loads.
                hasMore = page.hasMore && incoming.isNotEmpty()
                canUpload = page.canUpload
                canManage = page.canManage
                if (reset || old == 0) adapter.notifyDataSetChanged()
                else if (incoming.isNotEmpty()) adapter.notifyItemRangeInserted(old, incoming.size)
                // Cleared before updateChrome so the empty view decision sees the finished state.
                loading = false
                updateChrome()
            }.onFailure {
                toast(it.message)
                if (items.isEmpty()) emptyView.text = it.message ?: "相册加载失败，请稍后重试"
                emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
            // Repeated here so the failure path also releases the loading flag.
            loading = false
            loadingView.visibility = View.GONE
        }
    }

    /**
     * Syncs the upload button, empty text and empty view with the current flags. The full adapter
     * refresh rebinds every card so delete buttons follow a changed canManage.
     */
    private fun updateChrome() {
        uploadButton.visibility = if (canUpload && !uploading) View.VISIBLE else View.GONE
        uploadButton.text = if (uploading) "上传中…" else "上传"
        emptyView.text = if (canUpload) {
            "还没有现场照片或视频\n点击右上角「上传」记录活动现场"
        } else {
            "还没有现场照片或视频\n报名活动后即可上传"
        }
        emptyView.visibility = if (items.isEmpty() && !loading) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }

    private fun chooseMedia() {
        // Upload permission comes from the last page response, so nothing can be picked before the
        // first page succeeds.
        if (!canUpload || uploading) return
        pickMedia.launch(arrayOf("image/*", "video/*"))
    }

    /**
     * Uploads picks strictly one after another; the uploading flag blocks new picks and page loads
     * until the whole batch ends.
     */
    private fun uploadMedia(uris: List<Uri>) {
        if (uploading) return
        Log.d("ActivityAlbum", "picked ${uris.size} media items")
        uploading = true
        updateChrome()
        lifecycleScope.launch {
            var failure: Throwable? = null
            // Upload one by one and stop at the first failure
            for ((index, uri) in uris.withIndex()) {
                toast("正在上传 ${index + 1}/${uris.size}")
                val result = uploadOne(uri)
                // Each success is shown right away at the top, so a batch that fails halfway keeps
                // the files already uploaded.
                result.onSuccess { media ->
                    items.add(0, media)
                    adapter.notifyItemInserted(0)
                    recycler.scrollToPosition(0)
                    emptyView.visibility = View.GONE
                }
                failure = result.exceptionOrNull()
                if (failure != null) break
            }
            uploading = false
            failure?.let {
                Log.e("ActivityAlbum", "upload failed: ${it.message}")
                toast(it.message ?: "上传失败")
            } ?: toast("已上传 ${uris.size} 个媒体")
            updateChrome()
        }
    }

    /**
     * Runs on the IO dispatcher and turns every exception during preparation or upload into a
     * failed Result. Temporary copies in cacheDir are deleted in finally whether the upload worked
     * or not.
     */
    private suspend fun uploadOne(uri: Uri): Result<GroupActivityMedia> = withContext(Dispatchers.IO) {
        var source: File? = null
        var thumbFile: File? = null
        try {
            val mime = contentResolver.getType(uri).orEmpty()
            // Falls back to the URI's text suffix when the resolver gives no video MIME type, e.g.
            // a URI ending in ".MOV" counts as video after lowercasing.
            val isVideo = mime.startsWith("video/") ||
                uri.toString().substringAfterLast('.').lowercase() in listOf("mp4", "mov", "m4v", "webm")
            // Chooses the cache file's extension, which putFile later reads to choose the upload
            // MIME type. Example: "video/quicktime" gives "mov", "image/png" gives "png", and an
            // unknown image type gives "jpg".
            val ext = when {
                isVideo && mime.contains("quicktime") -> "mov"
                isVideo && mime.contains("webm") || uri.toString().endsWith(".webm", true) -> "webm"
                isVideo && mime.contains("m4v") || uri.toString().endsWith(".m4v", true) -> "m4v"
                isVideo -> "mp4"
                mime.endsWith("png") -> "png"
                mime.endsWith("gif") -> "gif"
                mime.endsWith("webp") -> "webp"
                else -> "jpg"
            }
            source = copyToCache(uri, ext)
            // Start at 1 so the height/width ratio in onBindViewHolder never divides by zero when
            // metadata is missing.
            var width = 1
            var height = 1
            var durationMs = 0L
            val thumbnail = if (isVideo) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(this@GroupActivityAlbumActivity, uri)
                    width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 1
                    height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 1
                    durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                    // The first frame is saved as a JPEG at quality 88 and uploaded as an image;
                    // if no frame can be read, the thumbnail URL stays empty.
                    retriever.getFrameAtTime(0)?.let { bitmap ->
                        val thumb = File(cacheDir, "album_thumb_${System.nanoTime()}.jpg")
                        thumbFile = thumb
                        thumb.outputStream().use { stream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 88, stream)
                        }
                        putFile(thumb.absolutePath, false)
                    }.orEmpty()
                } finally {
                    retriever.release()
                }
            } else {
                // Only read the image bounds, not the pixels
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
                // outWidth and outHeight are -1 when decoding fails, so they are raised to 1.
                width = options.outWidth.coerceAtLeast(1)
                height = options.outHeight.coerceAtLeast(1)
                ""
            }
            // The thumbnail of a video is uploaded before the video itself, so a thumbnail failure
            // stops the item before the larger upload starts.
            val url = putFile(source.absolutePath, isVideo)
            GroupActivityAlbumRepository.upload(this@GroupActivityAlbumActivity, hashMapOf<String, Any?>(
                "activityId" to activityId,
                "mediaType" to if (isVideo) "video" else "image",
                "mediaUrl" to url,
                "thumbnailUrl" to thumbnail,
                "width" to width,
                "height" to height,
                "durationMs" to durationMs
            ))
        } catch (error: Exception) {
            Log.e("ActivityAlbum", "media preparation failed", error)
            Result.failure(error)
        } finally {
            source?.delete()
            thumbFile?.delete()
        }
    }

    /**
     * Names the copy with System.nanoTime so files from one batch do not collide. A null stream
     * fails checkNotNull, and that exception is caught by uploadOne.
     */
    private fun copyToCache(uri: Uri, ext: String): File {
        val file = File(cacheDir, "album_${System.nanoTime()}.$ext")
        contentResolver.openInputStream(uri).use { input ->
            checkNotNull(input) { "无法读取所选媒体" }
            file.outputStream().use { output -> input.copyTo(output) }
        }
        return file
    }

    /**
     * The MIME type comes from the file extension, so .m4v is sent as video/mp4. The file is
     * streamed from disk, and videos also use the "image" form field.
     */
    private suspend fun putFile(path: String, video: Boolean): String = withContext(Dispatchers.IO) {
        val file = File(path)
        val mime = when {
            video && file.extension.equals("mov", true) -> "video/quicktime"
            video && file.extension.equals("webm", true) -> "video/webm"
            video -> "video/mp4"
            file.extension.equals("png", true) -> "image/png"
            file.extension.equals("gif", true) -> "image/gif"
            file.extension.equals("webp", true) -> "image/webp"
            else -> "image/jpeg"
        }
        val part = MultipartBody.Part.createFormData(
            "image",
            file.name,
            file.asRequestBody(mime.toMediaTypeOrNull())
        )
        val response = RetrofitClient.api.uploadImage(part)
        // Success needs an HTTP success, the body code check and a non-blank URL; any miss throws,
        // using the server message if it is not blank, and uploadOne turns that into a failed
        // Result.
        val url = response.body()?.data?.url.orEmpty()
        if (!response.isSuccessful || response.body()?.code != 10000 || url.isBlank()) {
            throw IllegalStateException(response.body()?.msg?.takeIf { it.isNotBlank() } ?: "媒体上传失败")
        }
        url
    }

    /**
     * Passes the whole current list so the viewer can page between items, starting at the tapped
     * index.
     */
    private fun openMedia(index: Int) {
        val entries = items.map { item ->
            MediaItem(
                id = item.mediaId,
                type = if (item.isVideo) MediaType.VIDEO else MediaType.IMAGE,
                url = item.mediaUrl,
                thumbnailUrl = item.thumbnailUrl,
                title = "活动现场相册",
                timestamp = item.createdAtMs,
                senderName = item.displayName,
                senderId = item.account,
                width = item.width,
                height = item.height
            )
        }
        MediaViewerActivity.start(this, entries, index)
    }

    private fun deleteMedia(item: GroupActivityMedia) {
        AlertDialog.Builder(this)
            .setTitle("删除媒体")
            .setMessage("确定从活动现场相册删除吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ ->
                lifecycleScope.launch {
                    GroupActivityAlbumRepository.delete(this@GroupActivityAlbumActivity, activityId, item.mediaId)
                        .onSuccess {
                            // The position is looked up again by id after the request, since
                            // uploads or paging may have moved the item while the dialog and
                            // request were open.
                            val position = items.indexOfFirst { it.mediaId == item.mediaId }
                            if (position >= 0) {
                                items.removeAt(position)
                                adapter.notifyItemRemoved(position)
                            }
                            updateChrome()
                            toast("已删除")
                        }
                        .onFailure { toast(it.message) }
                }
            }
            .show()
    }

    /**
     * Keeps the card's child views so binding needs no view lookups.
     */
    private class AlbumHolder(
        view: View,
        val image: ImageView,
        val play: TextView,
        val name: TextView,
        val delete: TextView
    ) : RecyclerView.ViewHolder(view)

    private inner class AlbumAdapter : RecyclerView.Adapter<AlbumHolder>() {
        /**
         * Cards are built in code: a full-width image with height set during binding, a centered
         * play mark, a name at the bottom left and a delete button at the top right.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
            val card = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(-1, -2).apply {
                    setMargins(dp(4f), dp(4f), dp(4f), dp(4f))
                }
            }
            val image = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                clipToOutline = true
                background = rounded(Color.rgb(232, 237, 246), 8f)
            }
            card.addView(image, FrameLayout.LayoutParams(-1, -2))
            val play = text("▶", 25f, Color.WHITE).apply {
                gravity = Gravity.CENTER
                setShadowLayer(4f, 0f, 1f, Color.BLACK)
            }
            card.addView(play, FrameLayout.LayoutParams(dp(48f), dp(48f)).apply {
                gravity = Gravity.CENTER
            })
            val name = text("", 12f, Color.WHITE).apply {
                maxLines = 1
                setShadowLayer(3f, 0f, 1f, Color.BLACK)
                setPadding(dp(8f), 0, dp(8f), dp(10f))
            }
            card.addView(name, FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.START or Gravity.BOTTOM
            })
            val delete = text("删除", 12f, Color.WHITE).apply {
                gravity = Gravity.CENTER
                background = rounded(Color.argb(180, 35, 35, 35), 7f)
            }
            card.addView(delete, FrameLayout.LayoutParams(dp(56f), dp(44f)).apply {
                gravity = Gravity.END or Gravity.TOP
            })
            return AlbumHolder(card, image, play, name, delete)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            val item = items[position]
            val padding = dp(32f)
            // Estimates the column width as the screen width minus 32dp (8dp recycler padding on
            // each side plus 4dp margins on both sides of two cards), halved.
            val width = (holder.itemView.context.resources.displayMetrics.widthPixels - padding) / 2
            val ratio = item.height.toFloat() / item.width.toFloat()
            // Height follows the media's aspect ratio within 140 to 300dp. Example: a 1080px-wide
            // screen at density 3 gives column 492px; a 1920x1080 video has ratio 0.5625, so
            // 276px, raised to the 420px minimum.
            holder.image.layoutParams.height = (width * ratio).toInt().coerceIn(dp(140f), dp(300f))
            val request = ImageRequest.Builder(holder.image.context)
                .data(item.thumbnailUrl.ifBlank { item.mediaUrl })
                .target(holder.image)
                .placeholder(ColorDrawable(Color.rgb(232, 237, 246)))
                .error(ColorDrawable(Color.rgb(232, 237, 246)))
                .build()
            Coil.imageLoader(holder.image.context).enqueue(request)
            holder.play.visibility = if (item.isVideo) View.VISIBLE else View.GONE
            holder.name.text = if (item.isVideo) "${item.displayName} · 视频" else item.displayName
            val me = UserManager.getCurrentUser(this@GroupActivityAlbumActivity)?.account.orEmpty()
            // Shown for managers on every card, and otherwise only on cards whose account matches
            // the signed-in user.
            holder.delete.visibility = if (canManage || item.account == me) View.VISIBLE else View.GONE
            holder.delete.setOnClickListener { deleteMedia(item) }
            // Reads the position at click time rather than capturing the bind position, which
            // becomes stale after inserts at the top.
            holder.itemView.setOnClickListener { openMedia(holder.bindingAdapterPosition) }
        }

        /**
         * Clears the image and listeners so a recycled card shows no old picture and holds no
         * stale item.
         */
        override fun onViewRecycled(holder: AlbumHolder) {
            holder.image.setImageDrawable(null)
            holder.itemView.setOnClickListener(null)
            holder.delete.setOnClickListener(null)
        }
    }

    companion object {
        private const val EXTRA_ACTIVITY_ID = "activity_id"

        @JvmStatic
        fun start(context: Context, activityId: String) {
            context.startActivity(
                Intent(context, GroupActivityAlbumActivity::class.java)
                    .putExtra(EXTRA_ACTIVITY_ID, activityId)
            )
        }
    }
}
