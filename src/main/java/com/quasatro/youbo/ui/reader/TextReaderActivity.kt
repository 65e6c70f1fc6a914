/*
 * Shows one chat message full-screen from Intent extras, choosing exactly one display mode in this
 * order: contact card, merged (forwarded) message, audio, video, image, then plain text. A merged
 * message with resolvable sub-messages is shown as a chat-style list and polled every 3 seconds
 * while the activity is resumed, updating from the local holder or source and from server history.
 * Audio and video each get their own ExoPlayer; audio drives its seek bar through a main-thread
 * Handler loop, and video switches to a cached file once a download finishes. The locate button
 * returns the message and conversation IDs with RESULT_OK. onPause stops polling and pauses
 * playback, onResume may finish the reader or restart polling, and onDestroy releases both
 * players.
 */
package com.quasatro.youbo.ui.reader

import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.quasatro.youbo.MyQrCodeActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.UserInfoActivity
import com.quasatro.youbo.forward.ForwardMessageListHolder
import com.quasatro.youbo.forward.MergerMessageSource
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.utils.AudioPlayerManager
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.UserManager
import com.quasatro.youbo.utils.VideoCacheManager
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.models.AdvancedMessage
import io.openim.android.sdk.models.Message
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fields are shared state between onCreate, the lifecycle callbacks and the player listeners,
 * so each is reset or released along the paths described on its declaration.
 */
class TextReaderActivity : AppCompatActivity() {
    /**
     * Video player; built only in the video branch of onCreate, so it stays null for every other
     * display mode, and onDestroy releases it and sets it back to null.
     */
    private var exoPlayer: ExoPlayer? = null
    
    // 音频播放相关变量
    private var audioPlayer: ExoPlayer? = null
    /**
     * Decides whether a tap on the play/pause button pauses or plays; the button handler and
     * onIsPlayingChanged both write it, which keeps it matching the player.
     */
    private var isAudioPlaying = false
    /**
     * Milliseconds. Starts as the Intent's seconds times 1000 and is replaced by the player's real
     * duration once it reports STATE_READY; it is the denominator of the seek bar's percent in
     * both directions.
     */
    private var audioDuration = 0L
    /**
     * Both this and progressRunnable are non-null only while a progress loop exists;
     * stopProgressUpdate clears the pair together.
     */
    private var progressHandler: android.os.Handler? = null
    private var progressRunnable: Runnable? = null
    
    /**
     * Client message ID of the merged message; it is the key for MergerMessageSource and the ID
     * searched for in history. Empty Intent values are stored as null.
     */
    private var mergeMessageId: String? = null
    /**
     * Key passed to ForwardMessageListHolder.take when resolving sub-messages.
     */
    private var mergeListHolderId: String? = null
    private var mergeConversationId: String? = null
    /**
     * Set only when the chat-style list is chosen; startMergerRefresh does nothing while it is
     * null.
     */
    private var mergeChatAdapter: MergeChatAdapter? = null
    /**
     * True only after the chat-style merge list is built; onResume checks it before starting the
     * polling loop.
     */
    private var shouldRefreshMergerMessages = false
    /**
     * Allows one history request at a time; a poll tick that arrives while one is pending gets a
     * null result instead of issuing another request.
     */
    private var isRefreshingMergerFromHistory = false
    /**
     * Handle of the polling coroutine, kept so a second loop is never started and so pause and
     * destroy can cancel it.
     */
    private var mergerRefreshJob: Job? = null

    /**
     * Reads the extras, pauses any chat audio, then fills exactly one display branch and wires the
     * locate button. Because onResume runs after onCreate, the merge polling enabled here starts
     * on the first resume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_reader)

        // 进入阅读器时，暂停聊天页面音频播放
        try {
            // playOrPause toggles, so it is called only when the current message is in the PLAYING
            // state, which makes the call a pause rather than a start.
            val audioPlayerManager = AudioPlayerManager.getInstance()
            val currentPlayingMessageId = audioPlayerManager.currentPlayingMessageId
            if (currentPlayingMessageId != null) {
                FileLogger.d("TextReaderActivity", "进入TextReaderActivity，暂停聊天页面音频播放: $currentPlayingMessageId")
                // 获取音频信息并暂停播放
                val audioInfo = audioPlayerManager.getAudioInfo(currentPlayingMessageId)
                // Passing the stored URL and duration back lets the manager treat this as the same
                // item and toggle it off.
                if (audioInfo != null && audioInfo.playState == AudioPlayerManager.PlayState.PLAYING) {
                    audioPlayerManager.playOrPause(
                        this,
                        currentPlayingMessageId,
                        audioInfo.audioUrl,
                        audioInfo.duration
                    )
                    FileLogger.d("TextReaderActivity", "已暂停聊天页面音频播放")
                }
            } else {
                FileLogger.d("TextReaderActivity", "进入TextReaderActivity，当前没有音频在播放")
            }
        } catch (e: Exception) {
            // Failures are only logged, so the reader still opens when the chat audio cannot be
            // paused.
            FileLogger.e("TextReaderActivity", "暂停聊天页面音频播放异常: ${e.message}")
        }

        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val tvTime = findViewById<TextView>(R.id.tvTime)
        btnBack.setOnClickListener { finish() }

        val tvContent = findViewById<TextView>(R.id.tvContent)
        val ivImage = findViewById<ImageView>(R.id.ivImage)
        val playerView = findViewById<PlayerView>(R.id.playerView)
        val videoContainer = findViewById<android.view.View>(R.id.videoContainer)
        val ivVideoThumbnail = findViewById<ImageView>(R.id.ivVideoThumbnail)
        val contentScroll = findViewById<android.widget.ScrollView>(R.id.contentScroll)
        val btnLocateMessage = findViewById<Button>(R.id.btnLocateMessage)
        
        // 名片相关控件
        val cardContainer = findViewById<LinearLayout>(R.id.cardContainerReader)
        val ivCardAvatar = findViewById<ImageView>(R.id.ivCardAvatarReader)
        val tvCardNickname = findViewById<TextView>(R.id.tvCardNicknameReader)
        val tvCardHint = findViewById<TextView>(R.id.tvCardHintReader)
        val cardDivider = findViewById<android.view.View>(R.id.cardDividerReader)
        val tvCardLabel = findViewById<TextView>(R.id.tvCardLabelReader)
        val mergeDivider = findViewById<android.view.View>(R.id.mergeDividerReader)
        val mergeItemsContainer = findViewById<LinearLayout>(R.id.mergeItemsContainerReader)
        val rvMergeItems = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMergeItemsReader)
        
        // 音频相关控件
        val audioContainer = findViewById<LinearLayout>(R.id.audioContainer)
        val ivAudioIcon = findViewById<ImageView>(R.id.ivAudioIcon)
        val tvAudioDuration = findViewById<TextView>(R.id.tvAudioDuration)
        val btnPlayPause = findViewById<ImageButton>(R.id.btnPlayPause)
        val seekBarAudio = findViewById<SeekBar>(R.id.seekBarAudio)
        val tvCurrentTime = findViewById<TextView>(R.id.tvCurrentTime)
        val tvTotalTime = findViewById<TextView>(R.id.tvTotalTime)

        // Required strings fall back to "" so later checks can use isNotEmpty; the media,
        // merge-list and card values stay nullable and are tested with isNullOrEmpty.
        val content = intent.getStringExtra(EXTRA_TEXT) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val time = intent.getStringExtra(EXTRA_TIME) ?: ""
        val messageId = intent.getStringExtra(EXTRA_MESSAGE_ID) ?: ""
        val conversationId = intent.getStringExtra(EXTRA_CONVERSATION_ID) ?: ""
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        val thumbnailUrl = intent.getStringExtra(EXTRA_THUMBNAIL_URL)
        val audioUrl = intent.getStringExtra(EXTRA_AUDIO_URL)
        // This local holds seconds and shadows the field of the same name; the audio branch writes
        // the field through this.audioDuration.
        val audioDuration = intent.getIntExtra(EXTRA_AUDIO_DURATION, 0)
        val mergeListId = intent.getStringExtra(EXTRA_MERGE_LIST_ID)
        // 优先使用extra字段，如果不存在则使用备用字段
        val cardUserId = intent.getStringExtra(EXTRA_CARD_USER_ID) 
            ?: intent.getStringExtra("card_user_id")
        val cardNickname = intent.getStringExtra(EXTRA_CARD_NICKNAME) 
            ?: intent.getStringExtra("card_nickname")
        val cardAvatarUrl = intent.getStringExtra(EXTRA_CARD_AVATAR_URL) 
            ?: intent.getStringExtra("card_face_url")

        // The title and time rows are hidden when their extras are empty instead of showing blank
        // lines.
        if (title.isNotEmpty()) {
            tvTitle.text = title
            tvTitle.visibility = android.view.View.VISIBLE
        } else {
            tvTitle.visibility = android.view.View.GONE
        }

        if (time.isNotEmpty()) {
            tvTime.text = time
            tvTime.visibility = android.view.View.VISIBLE
        } else {
            tvTime.visibility = android.view.View.GONE
        }

        // 设置文本内容
        tvContent.text = content
        
        // 根据内容动态调整显示效果
        adjustTextDisplayForContent(content, tvContent)

        // 处理媒体内容显示（优先级：名片 > 合并消息 > 音频 > 视频 > 图片）
        FileLogger.d("TextReaderActivity", "=== 媒体显示调试信息 ===")
        // These values are only logged; nothing in this class reads thumbnailUrl again.
        FileLogger.d("TextReaderActivity", "imageUrl: '$imageUrl'")
        FileLogger.d("TextReaderActivity", "thumbnailUrl: '$thumbnailUrl'")
        FileLogger.d("TextReaderActivity", "text: '$content'")
        FileLogger.d("TextReaderActivity", "imageUrl.isNullOrEmpty(): ${imageUrl.isNullOrEmpty()}")
        if (!imageUrl.isNullOrEmpty()) {
            FileLogger.d("TextReaderActivity", "imageUrl.contains('.mp4'): ${imageUrl.contains(".mp4", ignoreCase = true)}")
            FileLogger.d("TextReaderActivity", "imageUrl.contains('video'): ${imageUrl.contains("video", ignoreCase = true)}")
        }

        // A non-empty card user ID wins over every other mode, even if media URLs are also
        // present.
        val hasCard = !cardUserId.isNullOrEmpty()
        // Either the boolean flag or a non-empty merge-list ID is enough to select the merged
        // mode.
        val hasMergedElem = intent.getBooleanExtra(EXTRA_IS_MERGER, false) || !mergeListId.isNullOrEmpty()

        // Empty IDs become null so the merge lookups and the history fetch see a missing value the
        // same way.
        mergeMessageId = if (messageId.isNotEmpty()) messageId else null
        mergeConversationId = if (conversationId.isNotEmpty()) conversationId else null
        mergeListHolderId = mergeListId
        // Cleared before branching; only the chat-style merge path sets them again.
        shouldRefreshMergerMessages = false
        mergeChatAdapter = null
        
        if (hasCard) {
            FileLogger.d("TextReaderActivity", "✅ 匹配名片消息条件，显示名片")
            cardContainer.visibility = android.view.View.VISIBLE
            cardDivider.visibility = android.view.View.VISIBLE
            tvCardLabel.visibility = android.view.View.VISIBLE
            // The card replaces the text and every media view, so those are all hidden.
            tvCardLabel.text = "个人名片"
            ivImage.visibility = android.view.View.GONE
            videoContainer.visibility = android.view.View.GONE
            audioContainer.visibility = android.view.View.GONE
            tvContent.visibility = android.view.View.GONE
            
            // 获取备注名称
            val remarkName = com.quasatro.youbo.utils.FriendUtils.getRemarkName(cardUserId ?: "")
            // Name precedence is friend remark, then card nickname, then user ID, then a fixed
            // literal; for example, no remark with nickname "Amy" shows "Amy".
            val displayNickname = when {
                !remarkName.isNullOrEmpty() -> remarkName
                !cardNickname.isNullOrEmpty() -> cardNickname
                !cardUserId.isNullOrEmpty() -> cardUserId
                else -> "昵称"
            }
            
            tvCardNickname.text = displayNickname
            tvCardHint.text = "点击查看资料"
            
            // 加载名片头像
            val trimmed = cardAvatarUrl?.trim().orEmpty()
            // The URL is trimmed before both checks, so a blank URL or one ending in ".gif" (any
            // case) shows the placeholder instead of loading through Coil.
            if (trimmed.isNotEmpty() && !trimmed.endsWith(".gif", ignoreCase = true)) {
                val request = ImageRequest.Builder(ivCardAvatar.context)
                    .data(trimmed)
                    .target(ivCardAvatar)
                    .transformations(CircleCropTransformation())
                    .placeholder(R.drawable.bg_avatar_placeholder)
                    .error(R.drawable.bg_avatar_placeholder)
                    .build()
                Coil.imageLoader(ivCardAvatar.context).enqueue(request)
            } else {
                ivCardAvatar.setImageResource(R.drawable.bg_avatar_placeholder)
            }
            
            // 设置名片点击事件
            cardContainer.setOnClickListener {
                // Tapping the card opens the current user's own QR page when the card is theirs,
                // otherwise the user info page with the card's ID; an empty current account never
                // matches.
                try {
                    val currentUser = UserManager.getCurrentUser(this)
                    val currentAccount = currentUser?.account
                    val targetAccount = cardUserId ?: ""
                    
                    if (!currentAccount.isNullOrEmpty() && currentAccount == targetAccount) {
                        val myQrIntent = android.content.Intent(this, MyQrCodeActivity::class.java)
                        startActivity(myQrIntent)
                    } else {
                        val openUserInfoIntent = android.content.Intent(this, UserInfoActivity::class.java).apply {
                            putExtra("extra_account", targetAccount)
                        }
                        startActivity(openUserInfoIntent)
                    }
                } catch (e: Exception) {
                    // 静默处理异常
                }
            }
        } else if (hasMergedElem) {
            FileLogger.d("TextReaderActivity", "✅ 匹配合并消息条件，按聊天样式或摘要列表渲染")
            ivImage.visibility = android.view.View.GONE
            videoContainer.visibility = android.view.View.GONE
            audioContainer.visibility = android.view.View.GONE
            cardContainer.visibility = android.view.View.GONE
            cardDivider.visibility = android.view.View.GONE
            tvCardLabel.visibility = android.view.View.GONE

            // Non-empty sub-messages give the chat-style list plus polling; otherwise the Intent
            // text is shown as a summary list.
            val subMessages = resolveMergedSubMessages()
            if (!subMessages.isNullOrEmpty()) {
                contentScroll.visibility = android.view.View.GONE
                tvContent.visibility = android.view.View.GONE
                mergeDivider.visibility = android.view.View.VISIBLE
                mergeItemsContainer.visibility = android.view.View.GONE
                rvMergeItems.visibility = android.view.View.VISIBLE

                rvMergeItems.layoutManager = LinearLayoutManager(this)
                val currentUser = UserManager.getCurrentUser(this)
                // The adapter gets the current account, or "" when no user is stored, alongside
                // the resolved messages.
                val currentUserId = currentUser?.account ?: ""
                mergeChatAdapter = MergeChatAdapter(
                    subMessages,
                    currentUserId
                )
                rvMergeItems.adapter = mergeChatAdapter
                // Enables the 3-second polling that onResume starts.
                shouldRefreshMergerMessages = true
            } else {
                // The summary is the text split into lines, trimmed, with blank lines dropped; for
                // example "A\n\n B " becomes ["A", "B"].
                val summaryLines = content
                    .lines()
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }

                // With no usable lines the merged mode falls back to the same "暂无内容" placeholder
                // as the plain-text mode.
                if (summaryLines.isEmpty()) {
                    contentScroll.visibility = android.view.View.VISIBLE
                    tvContent.text = "暂无内容"
                    tvContent.visibility = android.view.View.VISIBLE
                    mergeDivider.visibility = android.view.View.GONE
                    mergeItemsContainer.visibility = android.view.View.GONE
                    rvMergeItems.visibility = android.view.View.GONE
                } else {
                    contentScroll.visibility = android.view.View.GONE
                    tvContent.visibility = android.view.View.GONE
                    mergeDivider.visibility = android.view.View.VISIBLE
                    mergeItemsContainer.visibility = android.view.View.GONE
                    rvMergeItems.visibility = android.view.View.VISIBLE

                    rvMergeItems.layoutManager = LinearLayoutManager(this)
                    rvMergeItems.adapter = MergeSummaryAdapter(summaryLines)
                }
            }
        } else if (!audioUrl.isNullOrEmpty()) {
            // Audio hides the text entirely, unlike the video and image modes.
            contentScroll.visibility = android.view.View.VISIBLE
            FileLogger.d("TextReaderActivity", "✅ 匹配音频消息条件，显示音频播放器")
            // 显示音频播放器，隐藏其他媒体
            audioContainer.visibility = android.view.View.VISIBLE
            ivImage.visibility = android.view.View.GONE
            videoContainer.visibility = android.view.View.GONE
            tvContent.visibility = android.view.View.GONE
            
            // 设置音频信息
            this.audioDuration = (audioDuration * 1000).toLong() // 转换为毫秒
            // The label shows the Intent's whole seconds followed by a quote mark.
            tvAudioDuration.text = "语音消息 (${audioDuration}\")"
            // For example, an extra of 12 gives 12000 ms here, which formats as "0:12".
            tvTotalTime.text = formatTime(this.audioDuration)
            tvCurrentTime.text = "0:00"
            
            // 初始化音频播放器
            setupAudioPlayer(audioUrl, btnPlayPause, seekBarAudio, tvCurrentTime, tvTotalTime)
        } else if (!imageUrl.isNullOrEmpty() && (imageUrl.contains(".mp4", ignoreCase = true) || imageUrl.contains("video", ignoreCase = true))) {
            contentScroll.visibility = android.view.View.VISIBLE
            FileLogger.d("TextReaderActivity", "✅ 匹配视频消息条件，显示视频播放器")
            // 显示视频播放器，隐藏图片（没有音频容器可控制）
            videoContainer.visibility = android.view.View.VISIBLE
            ivImage.visibility = android.view.View.GONE
            // Non-empty text stays visible below the video.
            tvContent.visibility = if (content.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
            FileLogger.d("TextReaderActivity", "videoContainer.visibility = ${videoContainer.visibility}")
            FileLogger.d("TextReaderActivity", "videoContainer.width = ${videoContainer.width}, height = ${videoContainer.height}")
            
            // 延迟检查playerView尺寸
            videoContainer.post {
                FileLogger.d("TextReaderActivity", "playerView.width = ${playerView.width}, height = ${playerView.height}")
                FileLogger.d("TextReaderActivity", "playerView.visibility = ${playerView.visibility}")
            }
            
            // 隐藏视频缩略图
            ivVideoThumbnail.visibility = android.view.View.GONE

            // 初始化ExoPlayer
            exoPlayer = ExoPlayer.Builder(this).build()
            playerView.player = exoPlayer
            playerView.setControllerShowTimeoutMs(1000) // 1秒后自动隐藏控制器
            
            // 异步加载视频缓存
            CoroutineScope(Dispatchers.IO).launch {
                // The cache lookup runs on the IO dispatcher, and only the player calls move to
                // Main.
                val videoCacheManager = VideoCacheManager.getInstance(this@TextReaderActivity)

                // 尝试获取缓存
                val cachedPath = videoCacheManager.getCachedVideoPath(imageUrl)

                withContext(Dispatchers.Main) {
                    // A cached local file takes priority over the network URL.
                    val videoUri = if (cachedPath != null) {
                        FileLogger.d("TextReaderActivity", "🎬 使用缓存视频: $cachedPath")
                        Uri.fromFile(File(cachedPath))
                    } else {
                        FileLogger.d("TextReaderActivity", "🌐 从网络加载视频: $imageUrl")
                        Uri.parse(imageUrl)
                    }

                    val mediaItem = MediaItem.fromUri(videoUri)
                    // Preparing without play leaves the video paused until the user starts it from
                    // the controller.
                    exoPlayer?.setMediaItem(mediaItem)
                    exoPlayer?.prepare()

                    FileLogger.d("TextReaderActivity", "✅ ExoPlayer 初始化完成，视频已准备播放")

                    // 如果不是缓存视频，异步缓存以便下次使用
                    if (cachedPath == null) {
                        // This second IO coroutine runs only when the first lookup missed,
                        // downloading for reuse by later openings.
                        CoroutineScope(Dispatchers.IO).launch {
                            val cachePath = videoCacheManager.cacheVideoAsync(imageUrl)
                            if (cachePath != null) {
                                FileLogger.d("TextReaderActivity", "🎬 视频缓存完成: $cachePath")
                                // Once the file is cached, the player is pointed at it.
                                // setMediaItem is given the current position, so the network item
                                // is replaced without restarting from the beginning.
                                withContext(Dispatchers.Main) {
                                    // 切换到缓存视频
                                    val cachedMediaItem = MediaItem.fromUri(Uri.fromFile(File(cachePath)))
                                    // If onDestroy has already released and cleared exoPlayer, the
                                    // let block does nothing.
                                    exoPlayer?.let { player ->
                                        player.setMediaItem(cachedMediaItem, player.currentPosition)
                                        player.prepare()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // 添加播放错误监听
            exoPlayer?.addListener(object : androidx.media3.common.Player.Listener {
                // State changes are only logged here; playback control happens through the
                // controller.
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        androidx.media3.common.Player.STATE_IDLE -> {
                            FileLogger.d("TextReaderActivity", "⏸️ ExoPlayer 空闲状态")
                        }
                        androidx.media3.common.Player.STATE_BUFFERING -> {
                            FileLogger.d("TextReaderActivity", "🔄 ExoPlayer 缓冲中...")
                        }
                        androidx.media3.common.Player.STATE_READY -> {
                            FileLogger.d("TextReaderActivity", "🎬 ExoPlayer 准备完成，可以播放")
                        }
                        androidx.media3.common.Player.STATE_ENDED -> {
                            FileLogger.d("TextReaderActivity", "✅ ExoPlayer 播放完成")
                        }
                    }
                }
                
                // Hiding on play and showing on pause overrides the 1-second auto-hide timeout set
                // above.
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    super.onIsPlayingChanged(isPlaying)
                    if (isPlaying) {
                        // 播放时，立即隐藏控制器
                        playerView.hideController()
                        FileLogger.d("TextReaderActivity", "🎬 播放开始，立即隐藏控制器")
                    } else {
                        // 暂停时，显示控制器
                        playerView.showController()
                        FileLogger.d("TextReaderActivity", "⏸️ 播放暂停，显示控制器")
                    }
                }

                override fun onVideoSizeChanged(videoSize: androidx.media3.common.VideoSize) {
                    super.onVideoSizeChanged(videoSize)
                    // Each size report resizes the view, so a later report replaces the earlier
                    // height.
                    adjustPlayerViewSize(videoSize.width, videoSize.height)
                }

                // Errors are only logged; the view stays as it is.
                override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                    FileLogger.d("TextReaderActivity", "❌ ExoPlayer 播放错误: ${error.message}")
                    error.printStackTrace()
                }
            })
            
            // 只有当内容为空时才隐藏文本
            if (content.isEmpty()) {
                tvContent.visibility = android.view.View.GONE
            }
        } else if (!imageUrl.isNullOrEmpty()) {
            // Image mode keeps the text visible when it is non-empty.
            contentScroll.visibility = android.view.View.VISIBLE
            FileLogger.d("TextReaderActivity", "✅ 匹配图片消息条件，显示图片")
            // 显示图片，隐藏视频
            ivImage.visibility = android.view.View.VISIBLE
            videoContainer.visibility = android.view.View.GONE
            // Coil loads asynchronously into ivImage and shows the media placeholder both while
            // loading and on failure.
            ivImage.let { iv ->
                val request = ImageRequest.Builder(iv.context)
                    .data(imageUrl)
                    .target(iv)
                    .placeholder(R.drawable.bg_media_placeholder)
                    .error(R.drawable.bg_media_placeholder)
                    .build()
                Coil.imageLoader(iv.context).enqueue(request)
            }
            // 只有当内容为空时才隐藏文本
            if (content.isEmpty()) {
                tvContent.visibility = android.view.View.GONE
            }
        } else {
            // Plain text is the fallback when no card, merge, audio or image URL applies.
            contentScroll.visibility = android.view.View.VISIBLE
            FileLogger.d("TextReaderActivity", "✅ 匹配纯文本消息条件，显示文本内容")
            // 只显示文本，隐藏其他媒体
            ivImage.visibility = android.view.View.GONE
            videoContainer.visibility = android.view.View.GONE
            audioContainer.visibility = android.view.View.GONE
            // 如果文本内容为空，显示默认文本
            if (content.isEmpty()) {
                tvContent.text = "暂无内容"
                tvContent.visibility = android.view.View.VISIBLE
            } else {
                tvContent.visibility = android.view.View.VISIBLE
            }
        }

        // 显示定位按钮 - 只要提供了messageId就显示
        if (messageId.isNotEmpty()) {
            FileLogger.d("TextReaderActivity", "显示定位按钮 - messageId: $messageId, conversationId: $conversationId")
            btnLocateMessage.visibility = android.view.View.VISIBLE
            btnLocateMessage.setOnClickListener {
                FileLogger.d("TextReaderActivity", "定位按钮被点击 - messageId: $messageId, conversationId: $conversationId")
                
                // 直接关闭阅读器并返回结果
                val resultIntent = android.content.Intent().apply {
                    putExtra(EXTRA_MESSAGE_ID, messageId)
                    putExtra(EXTRA_CONVERSATION_ID, conversationId)
                }
                FileLogger.d("TextReaderActivity", "调用setResult - resultCode: -1")
                setResult(RESULT_OK, resultIntent)
                FileLogger.d("TextReaderActivity", "调用finish()结束Activity")
                finish()
            }
        } else {
            // 如果没有messageId，隐藏定位按钮
            FileLogger.d("TextReaderActivity", "messageId为空，隐藏定位按钮")
            btnLocateMessage.visibility = android.view.View.GONE
        }
    }

    /**
     * Polling stops first, then the progress loop, then both players are released and set to null
     * so later callbacks find nothing to act on.
     */
    override fun onDestroy() {
        stopMergerRefresh()
        super.onDestroy()
        
        // 停止进度更新
        stopProgressUpdate()
        
        // 释放视频播放器
        exoPlayer?.release()
        exoPlayer = null
        
        // 释放音频播放器
        audioPlayer?.release()
        audioPlayer = null
        
        FileLogger.d("TextReaderActivity", "🗑️ ExoPlayer 资源已释放")
    }

    /**
     * Polling and playback stop while the reader is not in front; onResume restarts polling, but
     * playback is not resumed automatically.
     */
    override fun onPause() {
        super.onPause()
        stopMergerRefresh()
        exoPlayer?.pause()
        audioPlayer?.pause()
        stopProgressUpdate()
    }

    /**
     * When ConversationEvents.consumeReaderShouldExit returns true, the reader finishes without
     * restarting polling; an exception from it is ignored so resuming continues.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (ConversationEvents.consumeReaderShouldExit()) {
                finish()
                return
            }
        } catch (_: Exception) {}
        if (shouldRefreshMergerMessages) {
            startMergerRefresh()
        }
    }

    /**
     * Merges two local sources: the list from ForwardMessageListHolder.take and the cached list
     * from MergerMessageSource. Used by onCreate and by each poll tick; returns null when both are
     * null or empty.
     */
    private fun resolveMergedSubMessages(): List<Message>? {
        val fromHolder = try {
            ForwardMessageListHolder.take(mergeListHolderId)
        } catch (_: Exception) {
            null
        }
        val fromSource = MergerMessageSource.get(mergeMessageId)
        val resolved = when {
            // When both are present the longer list wins and a tie goes to the holder; for
            // example, holder 5 and cache 3 gives the holder's 5.
            !fromHolder.isNullOrEmpty() && !fromSource.isNullOrEmpty() -> if (fromHolder.size >= fromSource.size) fromHolder else fromSource
            !fromHolder.isNullOrEmpty() -> fromHolder
            !fromSource.isNullOrEmpty() -> fromSource
            else -> null
        }
        if (!resolved.isNullOrEmpty()) {
            FileLogger.d(
                "TextReaderActivity",
                "合并子消息渲染数据 size=${resolved.size} holder=${fromHolder?.size ?: 0} cached=${fromSource?.size ?: 0}"
            )
        }
        return resolved
    }

    /**
     * The guards allow a loop only for the chat-style merge view and only one at a time. The first
     * refresh runs immediately on the main thread, then every 3000 ms until the job is cancelled,
     * which interrupts the delay.
     */
    private fun startMergerRefresh() {
        if (!shouldRefreshMergerMessages) return
        if (mergeChatAdapter == null) return
        if (mergerRefreshJob?.isActive == true) return
        mergerRefreshJob = lifecycleScope.launch(Dispatchers.Main) {
            while (isActive) {
                refreshMergerMessages()
                delay(3000)
            }
        }
    }

    /**
     * Safe to call with no job; it also clears the handle so startMergerRefresh can launch again.
     */
    private fun stopMergerRefresh() {
        mergerRefreshJob?.cancel()
        mergerRefreshJob = null
    }

    /**
     * Each tick updates the adapter twice at most: first from local data (or a plain refresh when
     * there is none), then again if the history request finds the merged message. Found history
     * lists are cached under the merged message's ID so later local resolves see them.
     */
    private fun refreshMergerMessages() {
        val adapter = mergeChatAdapter ?: return
        val localMessages = resolveMergedSubMessages()
        if (!localMessages.isNullOrEmpty()) {
            adapter.replaceMessages(localMessages)
        } else {
            adapter.refresh()
        }
        fetchLatestMergerSubMessagesFromHistory { latestMessages ->
            if (!latestMessages.isNullOrEmpty()) {
                val mergerId = mergeMessageId
                if (!mergerId.isNullOrEmpty()) {
                    MergerMessageSource.cache(mergerId, latestMessages)
                }
                // runOnUiThread runs the block directly on the main thread and posts it otherwise,
                // so the adapter is touched only on the main thread whichever thread delivers the
                // callback.
                runOnUiThread {
                    mergeChatAdapter?.replaceMessages(latestMessages)
                }
            }
        }
    }

    /**
     * Reports null at once when either ID is missing or a request is already pending; otherwise it
     * asks OpenIMInitializer for the conversation's history with the arguments shown and reports
     * the merged message's sub-messages, or null.
     */
    private fun fetchLatestMergerSubMessagesFromHistory(callback: (List<Message>?) -> Unit) {
        val conversationId = mergeConversationId
        val mergerId = mergeMessageId
        if (conversationId.isNullOrEmpty() || mergerId.isNullOrEmpty()) {
            callback(null)
            return
        }
        if (isRefreshingMergerFromHistory) {
            callback(null)
            return
        }
        // The flag is cleared in both onError and onSuccess before the callback runs, so a failure
        // does not block later ticks.
        isRefreshingMergerFromHistory = true
        OpenIMInitializer.getAdvancedHistoryMessageList(
            object : OnBase<List<AdvancedMessage>> {
                override fun onError(code: Int, error: String?) {
                    isRefreshingMergerFromHistory = false
                    callback(null)
                }

                override fun onSuccess(data: List<AdvancedMessage>?) {
                    var result: List<Message>? = null
                    // Groups and their messages are scanned from the end of each list backward;
                    // the first match ends both loops through the label, and no match or a null
                    // mergeElem leaves the result null.
                    outer@ for (advanced in (data ?: emptyList()).asReversed()) {
                        val messages = advanced.messageList ?: emptyList()
                        for (message in messages.asReversed()) {
                            // 107 为合并消息类型
                            if (message.clientMsgID == mergerId && message.contentType == 107) {
                                result = message.mergeElem?.multiMessage
                                break@outer
                            }
                        }
                    }
                    isRefreshingMergerFromHistory = false
                    callback(result)
                }
            },
            conversationId,
            null,
            100,
            0
        )
    }
    
    /**
     * 根据视频实际尺寸调整播放器大小
     */
    fun adjustPlayerViewSize(videoWidth: Int, videoHeight: Int) {
        // Non-positive sizes are ignored, which also avoids dividing by zero. Only the height is
        // changed: for example, a 1920x1080 video on a 1080x2400 screen gives 1080 / 1.78 = 607,
        // while a 1080x1920 video gives 1920, which is capped at 2400 * 0.7 = 1680.
        if (videoWidth <= 0 || videoHeight <= 0) return
        
        val playerView = findViewById<PlayerView>(R.id.playerView)
        val layoutParams = playerView.layoutParams
        
        // 计算屏幕宽度
        val screenWidth = resources.displayMetrics.widthPixels
        
        // 计算宽高比
        val aspectRatio = videoWidth.toFloat() / videoHeight.toFloat()
        
        // 根据屏幕宽度计算合适的显示高度
        val targetHeight = (screenWidth / aspectRatio).toInt()
        
        // 限制最大高度（避免视频过长）
        val maxHeight = (resources.displayMetrics.heightPixels * 0.7).toInt()
        val finalHeight = if (targetHeight > maxHeight) maxHeight else targetHeight
        
        // 更新高度
        layoutParams.height = finalHeight
        playerView.layoutParams = layoutParams
        
        FileLogger.d("TextReaderActivity", "📐 调整播放器尺寸: 视频${videoWidth}x${videoHeight}, 屏幕宽度${screenWidth}, 计算高度${targetHeight}, 最终高度${finalHeight}")
    }
    
    /**
     * 根据文本内容动态调整显示效果
     */
    private fun adjustTextDisplayForContent(content: String, tvContent: TextView) {
        // 检查是否为长文本内容
        val isLongText = content.length > 100 && content.lines().size > 3
        
        // Both conditions must hold, more than 100 characters and more than 3 lines; a
        // 200-character single line is still centered.
        if (isLongText) {
            // 长文本内容，设置为左对齐，便于阅读
            tvContent.gravity = android.view.Gravity.START or android.view.Gravity.TOP
            FileLogger.d("TextReaderActivity", "📝 长文本内容，设置为左对齐显示")
        } else {
            // 短文本内容，设置为居中对齐
            tvContent.gravity = android.view.Gravity.CENTER
            FileLogger.d("TextReaderActivity", "📝 短文本内容，设置为居中显示")
        }
    }
    
    /**
     * Builds a second ExoPlayer for audio and prepares it without playing, so playback starts only
     * from the button. The listeners below keep the button icon, isAudioPlaying, the seek bar and
     * the progress loop in step.
     */
    private fun setupAudioPlayer(audioUrl: String, btnPlayPause: ImageButton, seekBarAudio: SeekBar, tvCurrentTime: TextView, tvTotalTime: TextView) {
        // 初始化音频播放器
        audioPlayer = ExoPlayer.Builder(this).build()
        
        // 设置音频源
        val audioUri = Uri.parse(audioUrl)
        val mediaItem = MediaItem.fromUri(audioUri)
        audioPlayer?.setMediaItem(mediaItem)
        audioPlayer?.prepare()
        
        // 播放/暂停按钮点击事件
        btnPlayPause.setOnClickListener {
            // The tap flips the icon and flag at once; onIsPlayingChanged later sets the same
            // values from the player.
            if (isAudioPlaying) {
                audioPlayer?.pause()
                btnPlayPause.setImageResource(R.drawable.ic_play_arrow)
                isAudioPlaying = false
            } else {
                audioPlayer?.play()
                btnPlayPause.setImageResource(R.drawable.ic_pause)
                isAudioPlaying = true
            }
        }
        
        // 进度条拖拽事件
        seekBarAudio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress is read as a percent of audioDuration; for example, 25 with 12000
                    // ms seeks to 3000 ms and shows "0:03". Only user drags seek, so the progress
                    // loop's own updates (fromUser false) do not seek.
                    val position = (progress * audioDuration) / 100
                    audioPlayer?.seekTo(position)
                    tvCurrentTime.text = formatTime(position)
                }
            }
            
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        
        // 播放状态监听
        audioPlayer?.addListener(object : androidx.media3.common.Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    androidx.media3.common.Player.STATE_READY -> {
                        FileLogger.d("TextReaderActivity", "🎵 音频播放器准备完成")
                        // Before the duration is known the player reports C.TIME_UNSET, which is
                        // negative, so the check keeps the Intent-based value until a real one
                        // arrives.
                        val duration = audioPlayer?.duration ?: 0L
                        if (duration > 0) {
                            audioDuration = duration
                            tvTotalTime.text = formatTime(duration)
                        }
                    }
                    androidx.media3.common.Player.STATE_ENDED -> {
                        FileLogger.d("TextReaderActivity", "🎵 音频播放完成")
                        btnPlayPause.setImageResource(R.drawable.ic_play_arrow)
                        isAudioPlaying = false
                        // Reaching the end resets the bar, the time and the player's position to
                        // the start, paused.
                        audioPlayer?.pause()
                        audioPlayer?.seekTo(0)
                        seekBarAudio.progress = 0
                        tvCurrentTime.text = "0:00"
                        stopProgressUpdate()
                    }
                }
            }
            
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Starting or stopping here is what drives the 100 ms progress loop.
                isAudioPlaying = isPlaying
                if (isPlaying) {
                    btnPlayPause.setImageResource(R.drawable.ic_pause)
                    startProgressUpdate(seekBarAudio, tvCurrentTime)
                } else {
                    btnPlayPause.setImageResource(R.drawable.ic_play_arrow)
                    stopProgressUpdate()
                }
            }
        })
    }
    
    /**
     * Any previous loop is removed first, so only one runnable is ever posted.
     */
    private fun startProgressUpdate(seekBarAudio: SeekBar, tvCurrentTime: TextView) {
        stopProgressUpdate()
        
        progressHandler = android.os.Handler(mainLooper)
        progressRunnable = object : Runnable {
            override fun run() {
                audioPlayer?.let { player ->
                    val currentPosition = player.currentPosition
                    val progress = if (audioDuration > 0) {
                        (currentPosition * 100 / audioDuration).toInt()
                    } else {
                        0
                    }
                    
                    seekBarAudio.progress = progress
                    tvCurrentTime.text = formatTime(currentPosition)
                    
                    // The runnable reposts itself only while playing, so it stops on its own after
                    // a pause or the end.
                    if (player.isPlaying) {
                        progressHandler?.postDelayed(this, 100)
                    }
                }
            }
        }
        
        progressHandler?.post(progressRunnable!!)
    }
    
    /**
     * Removing the callbacks before dropping the references keeps a posted tick from running after
     * the stop.
     */
    private fun stopProgressUpdate() {
        progressRunnable?.let { runnable ->
            progressHandler?.removeCallbacks(runnable)
        }
        progressRunnable = null
        progressHandler = null
    }
    
    /**
     * Truncates to whole seconds, and minutes are not wrapped into hours: 65000 ms gives "1:05"
     * and 3725000 ms gives "62:05".
     */
    private fun formatTime(timeMs: Long): String {
        val seconds = (timeMs / 1000).toInt()
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%d:%02d", minutes, remainingSeconds)
    }

    companion object {
        private const val TAG = "TextReaderActivity"
        /**
         * Callers use these keys to fill the Intent; EXTRA_MESSAGE_ID and EXTRA_CONVERSATION_ID
         * are also the keys of the locate result.
         */
        const val EXTRA_TEXT = "extra_text"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_TIME = "extra_time"
        const val EXTRA_MESSAGE_ID = "extra_message_id"
        const val EXTRA_CONVERSATION_ID = "extra_conversation_id"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_THUMBNAIL_URL = "extra_thumbnail_url"
        const val EXTRA_AUDIO_URL = "extra_audio_url"
        const val EXTRA_AUDIO_DURATION = "extra_audio_duration"
        const val EXTRA_MERGE_LIST_ID = "extra_merge_list_id"
        const val EXTRA_IS_MERGER = "extra_is_merger"
        const val EXTRA_CARD_USER_ID = "extra_card_user_id"
        const val EXTRA_CARD_NICKNAME = "extra_card_nickname"
        const val EXTRA_CARD_AVATAR_URL = "extra_card_avatar_url"
        const val RESULT_LOCATE_MESSAGE = 1001
    }
}
