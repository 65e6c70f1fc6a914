/*
 * Renders a fixed list of chat messages as read-only rows in a RecyclerView. Every row goes
 * through bindCommon, which shows the sender name, time and avatar and then picks a layout from
 * the message's contentType. Image, sticker and video rows load a thumbnail with Coil. Tapping one
 * calls launchMediaViewer, which rebuilds the viewable media list from all held messages and opens
 * MediaViewerActivity at the tapped item. File rows show a text label; a tap opens a local copy
 * through an app chooser or enqueues a DownloadManager download into Download/有播. The held list
 * changes only through replaceMessages, which triggers a full rebind.
 */
package com.quasatro.youbo.ui.reader

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation

import com.quasatro.youbo.R
import com.quasatro.youbo.ui.media.MediaItem
import com.quasatro.youbo.ui.media.MediaType
import com.quasatro.youbo.ui.media.MediaViewerActivity
import com.quasatro.youbo.utils.DownloadTaskStore
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.VideoThumbnailUtils

import io.openim.android.sdk.models.Message

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds its own copy of the messages, and each RecyclerView position is used directly as an index
 * into that copy.
 */
class MergeChatAdapter(initialMessages: List<Message>, private val currentUserId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * toMutableList copies the caller's list, so later changes to initialMessages are not seen
     * here; only replaceMessages alters this list.
     */
    private val messages = initialMessages.toMutableList()

    companion object {
        private const val VIEW_TYPE_SENT = 1
        private const val VIEW_TYPE_RECEIVED = 2
    }

    /**
     * Every position reports VIEW_TYPE_RECEIVED, so each row is created with the received layout
     * and a ReceivedVH.
     */
    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_RECEIVED
    }

    /**
     * The viewType argument is not consulted. The layout is inflated with attachToRoot false
     * because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ReceivedVH(LayoutInflater.from(parent.context).inflate(R.layout.item_merge_chat_received, parent, false))
    }

    /**
     * Both holder types delegate to the same bindCommon, so this branch only selects which bind
     * method runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val m = messages[position]
        when (holder) {
            is SentVH -> holder.bind(m)
            is ReceivedVH -> holder.bind(m)
        }
    }

    override fun getItemCount(): Int = messages.size

    /**
     * Clears and refills the existing list in place, then signals a full data change, so every row
     * rebinds with no diffing.
     */
    fun replaceMessages(newMessages: List<Message>) {
        messages.clear()
        messages.addAll(newMessages)
        notifyDataSetChanged()
    }

    /**
     * Rebinds all rows against unchanged data, so bindCommon reads each message's fields again.
     */
    fun refresh() { notifyDataSetChanged() }

    inner class SentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(m: Message) {
            bindCommon(itemView, m)
        }
    }

    inner class ReceivedVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(m: Message) {
            bindCommon(itemView, m)
        }
    }

    /**
     * Views are looked up on every bind instead of being cached in the holder. The media views are
     * used through ?. and may be missing from the layout. Holders are recycled, so each branch
     * sets the visibility of the views it relies on, because a row may still show a previous
     * message's state.
     */
    private fun bindCommon(holderView: View, m: Message) {
        val tvSenderName = holderView.findViewById<TextView>(R.id.tvSenderName)
        val tvTime = holderView.findViewById<TextView>(R.id.tvTime)
        val tvMessage = holderView.findViewById<TextView>(R.id.tvMessage)
        val avatar = holderView.findViewById<ImageView>(R.id.avatarImage)
        val mediaContainer = holderView.findViewById<View>(R.id.mediaContainer)
        val ivContentImage = holderView.findViewById<ImageView>(R.id.ivContentImage)
        val ivVideoPlay = holderView.findViewById<ImageView>(R.id.ivVideoPlay)
        val tvVideoDuration = holderView.findViewById<TextView>(R.id.tvVideoDuration)
        val tvVideoSize = holderView.findViewById<TextView>(R.id.tvVideoSize)

        // 显示昵称与时间
        tvSenderName.text = m.senderNickname ?: (m.sendID ?: "")
        // The name falls back to sendID and then to an empty string; this same text later seeds
        // the letter avatar.
        tvSenderName.visibility = View.VISIBLE
        tvTime.text = formatTime(m.sendTime)
        tvTime.visibility = View.VISIBLE

        // 显示内容：根据消息类型渲染
        when (m.contentType) {
            // Image rows hide the text view and show the media frame. They also hide the video
            // extras, which a recycled video row may have left visible.
            102 -> { // 图片
                // 隐藏文本，显示图片容器
                tvMessage.visibility = View.GONE
                mediaContainer?.visibility = View.VISIBLE
                ivVideoPlay?.visibility = View.GONE
                tvVideoDuration?.visibility = View.GONE
                tvVideoSize?.visibility = View.GONE
                ivContentImage?.let { iv ->
                    // 固定缩略图尺寸与裁切方式
                    val lp = iv.layoutParams
                    // Image, sticker and video rows share a 160 x 200 dp center-cropped box, which
                    // is 320 x 400 px at density 2.0. adjustViewBounds is off so the view keeps
                    // that box instead of following the image's aspect ratio.
                    lp?.width = dpToPx(iv, 160)
                    lp?.height = dpToPx(iv, 200)
                    iv.layoutParams = lp
                    iv.adjustViewBounds = false
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                }

                val pic = m.pictureElem
                // Sources are tried in the order bigPicture URL, sourcePicture URL, then local
                // sourcePath, so a local file still shows when no remote URL exists.
                var imageUrl = (pic?.bigPicture?.url ?: pic?.sourcePicture?.url ?: pic?.sourcePath)
                imageUrl = sanitizeUrl(imageUrl)
                if (!imageUrl.isNullOrBlank()) {
                    if (ivContentImage != null) {
                        Coil.imageLoader(ivContentImage.context).enqueue(
                            ImageRequest.Builder(ivContentImage.context)
                                .data(imageUrl)
                                .target(ivContentImage)
                                .build()
                        )
                    }
                    // One lambda serves both the image and its container, so tapping either opens
                    // the viewer positioned at this message.
                    val launchViewer: (View) -> Unit = {
                        launchMediaViewer(it.context, m)
                    }
                    ivContentImage?.setOnClickListener { launchViewer(it) }
                    mediaContainer?.setOnClickListener { launchViewer(it) }
                } else {
                    // 无法加载图片时，显示占位文本
                    tvMessage.visibility = View.VISIBLE
                    mediaContainer?.visibility = View.GONE
                    tvMessage.text = "[图片]"
                }
            }
            115 -> { // 表情
                // 显示带框的缩略图（与图片一致样式）
                tvMessage.visibility = View.GONE
                mediaContainer?.visibility = View.VISIBLE
                ivVideoPlay?.visibility = View.GONE
                tvVideoDuration?.visibility = View.GONE
                tvVideoSize?.visibility = View.GONE
                ivContentImage?.let { iv ->
                    // 标准框尺寸，视觉与图片一致
                    val lp = iv.layoutParams
                    lp?.width = dpToPx(iv, 160)
                    lp?.height = dpToPx(iv, 200)
                    iv.layoutParams = lp
                    iv.adjustViewBounds = false
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                }
                // The sticker's data field is treated as an image URL and gets the same sanitizing
                // and blank check as a picture.
                val url = sanitizeUrl(m.faceElem?.data)
                if (!url.isNullOrBlank()) {
                    if (ivContentImage != null) {
                        Coil.imageLoader(ivContentImage.context).enqueue(
                            ImageRequest.Builder(ivContentImage.context)
                                .data(url)
                                .target(ivContentImage)
                                .build()
                        )
                    }
                    val launchViewer: (View) -> Unit = { launchMediaViewer(it.context, m) }
                    ivContentImage?.setOnClickListener { launchViewer(it) }
                    mediaContainer?.setOnClickListener { launchViewer(it) }
                } else {
                    // 无法加载则占位文本
                    tvMessage.visibility = View.VISIBLE
                    mediaContainer?.visibility = View.GONE
                    tvMessage.text = "[表情]"
                }
            }
            104 -> { // 视频
                // 隐藏文本，显示视频容器
                tvMessage.visibility = View.GONE
                mediaContainer?.visibility = View.VISIBLE
                // The play icon is shown at once. The duration and size labels stay hidden unless
                // the values read below are positive.
                ivVideoPlay?.visibility = View.VISIBLE
                
                // 先隐藏时长和大小信息
                tvVideoDuration?.visibility = View.GONE
                tvVideoSize?.visibility = View.GONE
                
                ivContentImage?.let { iv ->
                    // 固定缩略图尺寸与裁切方式
                    val lp = iv.layoutParams
                    lp?.width = dpToPx(iv, 160)
                    lp?.height = dpToPx(iv, 200)
                    iv.layoutParams = lp
                    iv.adjustViewBounds = false
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                }

                val vid = m.videoElem
                // The cover comes from snapshotUrl, else snapshotPath. The tile is drawn only when
                // a cover exists, but the viewer needs the video's own URL or path.
                var videoCover = (vid?.snapshotUrl ?: vid?.snapshotPath)
                videoCover = sanitizeUrl(videoCover)
                if (!videoCover.isNullOrBlank()) {
                    if (ivContentImage != null) {
                        Coil.imageLoader(ivContentImage.context).enqueue(
                            ImageRequest.Builder(ivContentImage.context)
                                .data(videoCover)
                                .target(ivContentImage)
                                .build()
                        )
                    }
                    
                    // 显示视频时长
                    val duration = m.videoElem?.duration ?: 0L
                    // A zero or missing duration leaves the label hidden; the Long is narrowed
                    // with toInt before formatting.
                    if (duration > 0 && tvVideoDuration != null) {
                        tvVideoDuration.text = VideoThumbnailUtils.formatVideoDuration(duration.toInt())
                        tvVideoDuration.visibility = View.VISIBLE
                    }
                    
                    // 显示视频大小
                    val size = m.videoElem?.videoSize ?: 0L
                    if (size > 0 && tvVideoSize != null) {
                        tvVideoSize.text = VideoThumbnailUtils.formatFileSize(size)
                        tvVideoSize.visibility = View.VISIBLE
                    }
                    
                    // The image, play icon and container all open the viewer. launchMediaViewer
                    // does nothing for a video with neither videoUrl nor videoPath, since
                    // collectMediaItems leaves such a video out.
                    val launchViewer: (View) -> Unit = {
                        launchMediaViewer(it.context, m)
                    }
                    ivContentImage?.setOnClickListener { launchViewer(it) }
                    ivVideoPlay?.setOnClickListener { launchViewer(it) }
                    mediaContainer?.setOnClickListener { launchViewer(it) }
                } else {
                    // 无法加载封面时，显示占位文本
                    tvMessage.visibility = View.VISIBLE
                    // All media views are hidden here, including the duration and size labels, so
                    // only the placeholder text remains.
                    mediaContainer?.visibility = View.GONE
                    ivVideoPlay?.visibility = View.GONE
                    tvVideoDuration?.visibility = View.GONE
                    tvVideoSize?.visibility = View.GONE
                    tvMessage.text = "[视频]"
                }
            }
            // File rows stay in text mode: the label comes from buildDisplayText, a 32 dp file
            // icon sits at the start, and the tap logic runs below.
            105 -> { // 文件
                // 显示文件为文本样式，左侧添加文件图标
                tvMessage.visibility = View.VISIBLE
                mediaContainer?.visibility = View.GONE
                ivVideoPlay?.visibility = View.GONE
                tvMessage.text = buildDisplayText(m)
                val icon = ContextCompat.getDrawable(holderView.context, R.drawable.file_present_24px)
                if (icon != null) {
                    val sizePx = dpToPx(tvMessage, 32)
                    // setCompoundDrawables draws using the drawable's own bounds, so without
                    // setBounds the icon would have zero size.
                    icon.setBounds(0, 0, sizePx, sizePx)
                    tvMessage.setCompoundDrawables(icon, null, null, null)
                }
                tvMessage.compoundDrawablePadding = dpToPx(tvMessage, 8)
                // 点击：优先打开本地文件，没有则发起下载
                tvMessage.setOnClickListener { v ->
                    try {
                        // Everything is read at tap time, so the checks for a local or downloaded
                        // copy reflect the file system at the moment of the tap, not at bind time.
                        val ctx = v.context
                        val fileElem = m.fileElem
                        val localPath = fileElem?.filePath
                        // toLocalFileName reduces the name to its last path segment, so the
                        // Download path built below stays inside the 有播 folder.
                        val fileName = toLocalFileName(fileElem?.fileName)
                        val url = sanitizeUrl(fileElem?.sourceUrl)
                        // 本地优先
                        if (!localPath.isNullOrBlank()) {
                            val f = File(localPath)
                            // A local path counts only if it names an existing regular file. A
                            // directory or missing path falls through to the Download folder
                            // check.
                            if (f.exists() && f.isFile) {
                                openFileWithChooser(ctx, f, fileName = fileName)
                                return@setOnClickListener
                            }
                        }
                        // 已存在于Download目录
                        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        val exist = File(dir, "有播/$fileName")
                        if (exist.exists() && exist.isFile) {
                            openFileWithChooser(ctx, exist, fileName = fileName)
                            return@setOnClickListener
                        }
                        // 权限检查
                        val act = ctx as? android.app.Activity
                        // Below Android 10 without write permission, the permission dialog is
                        // shown and the tap ends, so the user must tap again after granting. A
                        // non-Activity context skips the request and goes straight to the download
                        // attempt.
                        if (act != null && !hasStoragePermission(ctx)) {
                            requestStoragePermission(act)
                            // 不继续下载，等待权限回调后由用户再次点击
                            return@setOnClickListener
                        }
                        // 触发下载（保存到 Download/有播）
                        if (!url.isNullOrBlank()) {
                            // This only enqueues the download and shows a toast. A later tap finds
                            // the finished file through the Download folder check above and opens
                            // it.
                            startDownloadAndOpen(ctx, url, fileName)
                        } else {
                            // 无URL时，无法下载
                            val act = ctx as? android.app.Activity
                            if (act != null) {
                                ToastUtils.showToast(act, "暂无可用下载链接")
                            } else {
                                Toast.makeText(ctx, "暂无可用下载链接", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } catch (e: Exception) {
                        // 忽略点击处理中的异常
                    }
                }
            }
            else -> {
                // 其他类型显示简单文本
                tvMessage.visibility = View.VISIBLE
                mediaContainer?.visibility = View.GONE
                ivVideoPlay?.visibility = View.GONE
                tvMessage.text = buildDisplayText(m)
                // Other types, including text, quotes and the fixed labels from buildDisplayText,
                // clear the file icon and click handler that a recycled file row may have left.
                tvMessage.setCompoundDrawables(null, null, null, null)
                tvMessage.setOnClickListener(null)
                tvMessage.isClickable = false
            }
        }

        // 加载头像（圆形裁切，字母头像作占位）
        val avatarUrl = m.senderFaceUrl
        // Before layout the ImageView reports width 0, so the letter avatar is drawn at the 80 px
        // fallback. A recycled holder that has already been laid out uses its real width.
        val avatarSize = if (avatar.width > 0) avatar.width else null
        val letterDrawable = createLetterAvatar(tvSenderName.text?.toString(), avatarSize ?: 80)
        // With a URL, the letter avatar is both the placeholder while loading and the fallback on
        // error. The circle crop applies to the loaded image; the letter bitmap is drawn round
        // already.
        if (!avatarUrl.isNullOrBlank()) {
            Coil.imageLoader(avatar.context).enqueue(
                ImageRequest.Builder(avatar.context)
                    .data(avatarUrl)
                    .target(avatar)
                    .apply {
                        transformations(CircleCropTransformation())
                        placeholder(letterDrawable)
                        error(letterDrawable)
                    }
                    .build()
            )
        } else {
            avatar.setImageDrawable(letterDrawable)
        }
    }

    /**
     * Values under 10,000,000,000 are taken as seconds and scaled to milliseconds, so 1,000
     * becomes 1,000,000 ms; larger values are used as milliseconds. Null is treated as 0. A new
     * formatter is built on each call and uses the device locale and default time zone.
     */
    private fun formatTime(ts: Long?): String {
        val tsLong = ts ?: 0L
        val timestamp = if (tsLong < 10000000000L) tsLong * 1000L else tsLong
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return df.format(Date(timestamp))
    }

    /**
     * Gives text content for 101 and unknown types, quote text for 114, and the file name for 105
     * when present. The other listed types get fixed bracketed labels. 115 yields an empty string
     * because stickers are drawn as images.
     */
    private fun buildDisplayText(m: Message): String {
        return when (m.contentType) {
            101 -> m.textElem?.content ?: ""
            103 -> "[语音消息]"
            105 -> {
                val name = m.fileElem?.fileName
                // A blank or null name gives only the label; report.pdf gives [文件] report.pdf.
                if (!name.isNullOrBlank()) "[文件] $name" else "[文件]"
            }
            108 -> "[名片消息]"
            109 -> "[位置]"
            114 -> m.quoteElem?.text ?: ""
            107 -> "[聊天记录]"
            115 -> "" // 表情单独处理
            else -> m.textElem?.content ?: ""
        }
    }

    /**
     * 动态生成基于昵称的字母头像，圆形彩色背景。
     */
    private fun createLetterAvatar(name: String?, sizePx: Int): Drawable {
        // Takes the first character after trimming, so "  amy" gives A, while a null or blank name
        // gives #. Characters with no uppercase form are kept as they are.
        val letter = name?.trim()?.firstOrNull() ?: '#'
        val initial = letter.uppercaseChar().toString()
        // sizePx must be positive for createBitmap; the only caller passes the view width or 80.
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = pickColorForName(name)
        }
        val radius = sizePx / 2f
        canvas.drawCircle(radius, radius, radius, bgPaint)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = sizePx * 0.5f
            textAlign = Paint.Align.CENTER
        }
        val bounds = textPaint.fontMetrics
        // Ascent is negative and descent is positive, so subtracting their mean from the center
        // places the glyphs' vertical middle at the circle's center. With sizePx 80, the radius is
        // 40 and the text size is 40 px.
        val textBaseline = radius - (bounds.ascent + bounds.descent) / 2f
        canvas.drawText(initial, radius, textBaseline, textPaint)
        return BitmapDrawable(bmp)
    }

    /**
     * 根据昵称选择稳定的背景色。
     */
    private fun pickColorForName(name: String?): Int {
        // A name always maps to the same one of these eight colors, because String.hashCode is
        // deterministic.
        val palette = intArrayOf(
            0xFF6C8CFF.toInt(),
            0xFF57C7A4.toInt(),
            0xFFFF8A65.toInt(),
            0xFF9575CD.toInt(),
            0xFF4DB6AC.toInt(),
            0xFFFFB74D.toInt(),
            0xFF64B5F6.toInt(),
            0xFF81C784.toInt()
        )
        val h = name?.hashCode() ?: 0
        // Masking the sign bit keeps the index non-negative. A hash of -5 becomes 2147483643, and
        // 2147483643 % 8 is 3. A null name hashes to 0 and gets the first color.
        val idx = (h and 0x7fffffff) % palette.size
        return palette[idx]
    }

    // ============ 下载与打开文件逻辑 ============
    private fun dpToPx(view: View, dp: Int): Int = (dp * view.context.resources.displayMetrics.density).toInt()

    /**
     * Removes every backtick and trims surrounding whitespace, so " `abc` " becomes abc; null
     * stays null. Every URL and path passes through here before it is loaded or checked for
     * blankness.
     */
    private fun sanitizeUrl(url: String?): String? = url?.replace("`", "")?.trim()

    private fun toLocalFileName(name: String?): String {
        // Keeps only the text after the last slash or backslash, so a/b\c.txt gives c.txt. An
        // empty result, . or .. is replaced with 文件, so the name never refers to a directory.
        val base = name?.substringAfterLast('/')?.substringAfterLast('\\')?.trim()
        return if (base.isNullOrEmpty() || base == "." || base == "..") "文件" else base
    }

    /**
     * From Android 10 this always returns true. Earlier versions need WRITE_EXTERNAL_STORAGE
     * granted at run time.
     */
    private fun hasStoragePermission(context: Context): Boolean {
        // Android 10+ 使用分区存储，无需WRITE权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission(activity: android.app.Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The result is delivered to the Activity, not to this adapter, which is why the click
            // handler just returns and a download starts only on a later tap.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
        }
    }

    private fun guessMimeType(fileName: String?, fileType: String?): String {
        val name = fileName?.lowercase(Locale.getDefault()) ?: ""
        val type = fileType?.lowercase(Locale.getDefault()) ?: ""
        // 常见类型快速映射
        if (type == "apk" || name.endsWith(".apk")) return "application/vnd.android.package-archive"
        if (name.endsWith(".pdf")) return "application/pdf"
        if (name.endsWith(".doc") || name.endsWith(".docx")) return "application/msword"
        if (name.endsWith(".xls") || name.endsWith(".xlsx")) return "application/vnd.ms-excel"
        if (name.endsWith(".ppt") || name.endsWith(".pptx")) return "application/vnd.ms-powerpoint"
        if (name.endsWith(".txt")) return "text/plain"
        // 退化到扩展名
        val ext = name.substringAfterLast('.', "")
        val mt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        return mt ?: "*/*"
    }

    private fun openFileWithChooser(context: Context, file: File, fileName: String?, fileType: String? = null): Boolean {
        val mime = guessMimeType(fileName, fileType)
        // FileProvider needs a provider with the authority packageName.fileprovider. If
        // getUriForFile throws, for example because the file lies outside that provider's
        // configured paths, a file Uri is built instead.
        val uri = try {
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            Uri.fromFile(file)
        }
        return try {
            // The read grant lets the chosen app open a content Uri from the FileProvider. A
            // chooser is always shown rather than a default app.
            val viewIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mime)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(Intent.createChooser(viewIntent, "选择应用打开"))
            true
        } catch (e: Exception) {
            // Launch failures, such as no app handling the type, are shown in a long toast and the
            // method returns false; callers in this adapter ignore the result.
            val act = context as? android.app.Activity
            if (act != null) {
                ToastUtils.showToast(act, "无法打开文件：${e.message}", duration = Toast.LENGTH_LONG)
            } else {
                Toast.makeText(context, "无法打开文件：${e.message}", Toast.LENGTH_LONG).show()
            }
            false
        }
    }

    /**
     * Enqueues a DownloadManager request to Download/有播/<fileName> over Wi-Fi or mobile data with
     * a completion notification, records the task in DownloadTaskStore, and shows a toast. It
     * opens nothing itself. Any error, such as a URL DownloadManager rejects, ends in a failure
     * toast.
     */
    private fun startDownloadAndOpen(context: Context, url: String, fileName: String) {
        try {
            val mgr = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val req = DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "有播/$fileName")
                .setVisibleInDownloadsUi(true)
            val downloadId = mgr.enqueue(req)
            try {
                // A failure to record the task is swallowed so that it does not turn a successful
                // enqueue into the failure toast below.
                DownloadTaskStore.recordEnqueued(context, downloadId, url, fileName, "有播/$fileName", guessMimeType(fileName, null))
            } catch (_: Exception) { }
            // Activity contexts go through ToastUtils and other contexts use a plain Toast; every
            // message path in this adapter follows the same split.
            val act = context as? android.app.Activity
            if (act != null) {
                ToastUtils.showToast(act, "已添加到下载任务：$fileName")
            } else {
                Toast.makeText(context, "已添加到下载任务：$fileName", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            val act = context as? android.app.Activity
            if (act != null) {
                ToastUtils.showToast(act, "下载失败：${e.message}", duration = Toast.LENGTH_LONG)
            } else {
                Toast.makeText(context, "下载失败：${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    // 构建媒体列表，仅包含 图片/表情/视频
    private fun collectMediaItems(): List<MediaItem> {
        // Scans all held messages in order, so viewer indices follow chat order. Only images,
        // stickers and videos whose URL is non-blank after sanitizing are included.
        val list = mutableListOf<MediaItem>()
        messages.forEachIndexed { _, msg ->
            when (msg.contentType) {
                102 -> { // image
                    val pic = msg.pictureElem
                    // Uses the same source order as the thumbnail in bindCommon, so the viewer
                    // shows the picture that was tapped. Dimensions fall back from bigPicture to
                    // sourcePicture to 0.
                    val url = pic?.bigPicture?.url ?: pic?.sourcePicture?.url ?: pic?.sourcePath
                    val u = sanitizeUrl(url)
                    if (!u.isNullOrBlank()) {
                        // A missing clientMsgID is stored as an empty id, which never equals the
                        // null ID of the tapped message in launchMediaViewer.
                        list.add(
                            MediaItem(
                                id = msg.clientMsgID ?: "",
                                type = MediaType.IMAGE,
                                url = u,
                                senderName = msg.senderNickname,
                                timestamp = msg.sendTime,
                                senderId = msg.sendID,
                                width = pic?.bigPicture?.width ?: pic?.sourcePicture?.width ?: 0,
                                height = pic?.bigPicture?.height ?: pic?.sourcePicture?.height ?: 0
                            )
                        )
                    }
                }
                115 -> { // face / sticker
                    // Stickers become IMAGE items with a size of 0 x 0.
                    val u = sanitizeUrl(msg.faceElem?.data)
                    if (!u.isNullOrBlank()) {
                        list.add(
                            MediaItem(
                                id = msg.clientMsgID ?: "",
                                type = MediaType.IMAGE,
                                url = u,
                                senderName = msg.senderNickname,
                                timestamp = msg.sendTime,
                                senderId = msg.sendID,
                                width = 0,
                                height = 0
                            )
                        )
                    }
                }
                104 -> { // video
                    val vid = msg.videoElem
                    // A video item needs the video's own URL or path; the cover only fills
                    // thumbnailUrl and may be null. A video that shows a cover but lacks both
                    // sources is left out.
                    val u = sanitizeUrl(vid?.videoUrl ?: vid?.videoPath)
                    val cover = sanitizeUrl(vid?.snapshotUrl ?: vid?.snapshotPath)
                    if (!u.isNullOrBlank()) {
                        list.add(
                            MediaItem(
                                id = msg.clientMsgID ?: "",
                                type = MediaType.VIDEO,
                                url = u,
                                thumbnailUrl = cover,
                                senderName = msg.senderNickname,
                                timestamp = msg.sendTime,
                                senderId = msg.sendID,
                                width = vid?.snapshotWidth ?: 0,
                                height = vid?.snapshotHeight ?: 0
                            )
                        )
                    }
                }
            }
        }
        return list
    }

    /**
     * Rebuilds the media list on every tap rather than caching it, so the list reflects the
     * messages held at that moment.
     */
    private fun launchMediaViewer(context: Context, currentMessage: Message) {
        val items = collectMediaItems()
        if (items.isEmpty()) return
        // Matches by clientMsgID. If the tapped message was filtered out or has no ID, idx is -1
        // and nothing opens. With three media items and a tap on the second, startIndex is 1.
        val idx = items.indexOfFirst { it.id == currentMessage.clientMsgID }
        if (idx >= 0) {
            // A session key is read from the extra_message_id extra only when the context is
            // TextReaderActivity; in every other case it is null.
            val sessionKey = try {
                (context as? TextReaderActivity)?.intent?.getStringExtra("extra_message_id")
            } catch (_: Exception) { null }
            MediaViewerActivity.start(
                context = context,
                items = items,
                startIndex = idx,
                sessionKey = sessionKey
            )
        }
    }
}
