/*
 * Shows one media item on a pager page: images and GIFs go through Coil into a zoomable PhotoView,
 * and videos play in an ExoPlayer attached to a PlayerView. The item comes in through the
 * arguments bundle. onViewCreated reads the host flags, wires up the views, then calls loadMedia,
 * which runs expiry and local-file checks before choosing the image or video path. A parent
 * fragment or activity that implements MediaPagerHost decides zoom, seek limits, looping, and
 * whether a custom seek bar with saved progress replaces the stock controller; it also receives
 * taps, long presses and playback end. setActive, the lifecycle callbacks and audio focus changes
 * all drive the same player, ticker and saved position: pause paths usually save progress and stop
 * the ticker, and play paths restart it.
 */
package com.quasatro.youbo.ui.media

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import coil.ImageLoader
import coil.load
import coil.request.ImageRequest
import com.github.chrisbanes.photoview.PhotoView
import com.quasatro.youbo.R
import com.quasatro.youbo.databinding.FragmentMediaBinding
import com.quasatro.youbo.utils.CloudMediaRetention
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.VideoCacheManager
import com.quasatro.youbo.utils.VideoPlaybackProgressStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.media3.common.ForwardingPlayer

/**
 * 媒体查看Fragment - 支持图片、GIF、视频
 */
class MediaFragment : Fragment() {

    /**
     * SEEK_MAX is the seek bar resolution, so progress is in thousandths of the duration; on a
     * 60,000 ms video, progress 250 maps to 15,000 ms.
     */
    companion object {
        private const val TAG = "MediaFragment"
        private const val ARG_MEDIA_ITEM = "media_item"
        private const val SEEK_MAX = 1000

        /** 为 true 时预加载相邻页，默认关闭。 */
        private const val ENABLE_ADJACENT_PRELOAD = false

        /**
         * The item goes into the arguments bundle so the framework can restore it when it
         * re-creates the fragment; onCreate reads it back under the same key.
         */
        fun newInstance(mediaItem: MediaItem): MediaFragment {
            return MediaFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_MEDIA_ITEM, mediaItem)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * async callbacks check _binding instead.
     */
    private var _binding: FragmentMediaBinding? = null
    private val binding get() = _binding!!
    
    /**
     * Readable from outside but replaced only internally; updateImageUrl swaps in a copy with the
     * new url.
     */
    var mediaItem: MediaItem? = null
        private set
    private var exoPlayer: ExoPlayer? = null
    /**
     * Starts true, so a video is silent until setMute(false); loadVideo and setActive both apply
     * this value to the player.
     */
    private var isMuted = true
    /**
     * Set only through setActive; only the active page is allowed to play, restore progress or
     * report playback end.
     */
    private var isActive = false

    /**
     * Fixed once per view by resolveProgressHostFlags; it picks custom-bar mode or
     * stock-controller mode for the whole video lifecycle.
     */
    private var useCustomProgressBar = false
    /**
     * Holds the host's key trimmed, or null when the key is blank; together with
     * useCustomProgressBar it gates every save, load and clear of progress.
     */
    private var progressKey: String? = null
    /**
     * Both the AudioManager and the listener are kept so abandonAudioFocus can release the same
     * listener that was registered.
     */
    private var am: AudioManager? = null
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Bound to the main looper so each progress tick can touch views on the UI thread.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * While true, updateCustomProgressUi skips its work so the ticker does not move the thumb
     * under the user's finger.
     */
    private var isDraggingProgress = false
    private var wasPlayingBeforeProgressDrag = false
    /**
     * One-shot flag: loadVideo sets it, and restorePersistedProgressIfNeeded clears it, so a saved
     * position is applied at most once per load.
     */
    private var needsSeekRestore = true

    /**
     * Refreshes the bar, then reschedules itself every 250 ms only while custom mode is on, the
     * page is active, the player is playing and no drag is in progress; otherwise the chain ends
     * until startProgressTicker posts it again.
     */
    private val progressTick = object : Runnable {
        override fun run() {
            updateCustomProgressUi()
            if (useCustomProgressBar && isActive && exoPlayer?.isPlaying == true &&
                !isDraggingProgress
            ) {
                progressHandler.postDelayed(this, 250L)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mediaItem = it.getParcelable(ARG_MEDIA_ITEM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Flags must be resolved first, because setupViews and loadVideo read useCustomProgressBar and
     * progressKey.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resolveProgressHostFlags()
        setupViews()
        loadMedia()
    }
    
    /**
     * 获取PhotoView实例
     */
    fun getPhotoView(): PhotoView? = _binding?.photoView
    
    /**
     * 设置静音状态
     */
    fun setMute(muted: Boolean) {
        // Stores the state even when no player exists yet, so a player created later starts at the
        // right volume.
        isMuted = muted
        exoPlayer?.volume = if (isMuted) 0f else 1f
    }
    
    /**
     * 设置是否为当前激活的媒体项
     */
    fun setActive(active: Boolean) {
        // With no item, only the bar's visibility is refreshed; images are otherwise unaffected,
        // and video needs an existing player.
        isActive = active
        val item = mediaItem ?: run {
            updateCustomProgressVisibility()
            return
        }
        if (item.type == MediaType.VIDEO && exoPlayer != null) {
            if (active) {
                requestAudioFocus()
                exoPlayer?.volume = if (isMuted) 0f else 1f
                exoPlayer?.let { player ->
                    restorePersistedProgressIfNeeded(player)
                    player.playWhenReady = true
                    if (isResumed) {
                        player.play()
                    }
                }
                startProgressTicker()
            } else {
                // Progress is saved before pausing. Only stock-controller videos are rewound to 0,
                // so they restart when revisited, while custom-bar videos keep their position;
                // seek errors are ignored.
                savePersistedProgress()
                exoPlayer?.apply {
                    playWhenReady = false
                    volume = 0f
                    pause()
                    if (!useCustomProgressBar) {
                        try {
                            seekTo(0L)
                        } catch (_: Exception) {
                        }
                    }
                }
                abandonAudioFocus()
                stopProgressTicker()
            }
        }
        updateCustomProgressVisibility()
    }

    /**
     * With no host, custom mode is off and progressKey is null, so no progress is ever persisted.
     */
    private fun resolveProgressHostFlags() {
        val host = mediaPagerHost()
        useCustomProgressBar = host?.shouldUseCustomVideoProgressBar() == true
        progressKey = mediaItem?.let { item ->
            host?.videoProgressPersistenceKey(item)?.trim()?.takeIf { it.isNotEmpty() }
        }
    }

    /**
     * A parent fragment that implements the host interface takes priority over the activity.
     */
    private fun mediaPagerHost(): MediaPagerHost? {
        return (parentFragment as? MediaPagerHost) ?: (activity as? MediaPagerHost)
    }

    private fun canPersistProgress(): Boolean {
        return useCustomProgressBar && !progressKey.isNullOrBlank()
    }

    /**
     * Releases any earlier registration first, so only one listener is registered at a time. It
     * then asks for transient focus on the music stream. Any loss, including the duck case,
     * pauses, saves and stops the ticker rather than lowering the volume; a gain resumes playback
     * and the ticker.
     */
    private fun requestAudioFocus() {
        abandonAudioFocus()
        am = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
                AudioManager.AUDIOFOCUS_LOSS -> {
                    exoPlayer?.pause()
                    savePersistedProgress()
                    stopProgressTicker()
                }
                AudioManager.AUDIOFOCUS_GAIN -> {
                    exoPlayer?.play()
                    startProgressTicker()
                }
            }
        }
        am?.requestAudioFocus(
            audioFocusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
    }

    /**
     * The listener is cleared only when a manager was held; am is reset to null in every case.
     */
    private fun abandonAudioFocus() {
        am?.let {
            it.abandonAudioFocus(audioFocusListener)
            audioFocusListener = null
        }
        am = null
    }

    /**
     * 更新图片URL
     */
    fun updateImageUrl(newUrl: String) {
        // Ignored for videos or when there is no item. The new image is set straight through
        // setImageURI rather than Coil, so the spinner is shown and hidden around a synchronous
        // call. Errors only hide the spinner.
        val item = mediaItem ?: return
        // 只处理图片和 GIF
        if (item.type != MediaType.IMAGE && item.type != MediaType.GIF) {
            return
        }
        
        // 更新mediaItem引用
        mediaItem = item.copy(url = newUrl)

        try {
            // 直接通过 URI 设置图片
            val uri = newUrl.toUri()
            binding.progressBar.isVisible = true
            binding.photoView.setImageURI(uri)
            binding.progressBar.isVisible = false
        } catch (_: Exception) {
            binding.progressBar.isVisible = false
        }
    }
    
    /**
     * Retry reruns the whole loadMedia. The tap handler reads mediaItem at tap time, so it
     * forwards the copy made by updateImageUrl. The long-press handler returns true to consume the
     * event.
     */
    private fun setupViews() {
        binding.btnRetry.setOnClickListener {
            loadMedia()
        }

        configurePhotoViewForHost()
        setupCustomProgressBar()

        // PhotoView点击事件（单击）
        binding.photoView.setOnPhotoTapListener { _, _, _ ->
            mediaItem?.let { mediaPagerHost()?.onMediaPhotoSingleTap(it) }
        }

        // PhotoView长按事件
        binding.photoView.setOnLongClickListener {
            mediaPagerHost()?.onMediaPhotoLongPress()
            true
        }
    }

    /**
     * The bar stays hidden until updateCustomProgressVisibility shows it. The touch listener
     * handles only ancestor interception.
     */
    private fun setupCustomProgressBar() {
        binding.customVideoProgressBar.isVisible = false
        binding.seekVideoProgress.max = SEEK_MAX

        // On down or move, every ancestor is asked not to intercept, so a pager cannot steal a
        // horizontal drag. Up or cancel releases only the direct parent. The listener returns
        // false, so the SeekBar still handles every event.
        binding.seekVideoProgress.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    v.parent?.requestDisallowInterceptTouchEvent(true)
                    var p = v.parent
                    while (p != null) {
                        p.requestDisallowInterceptTouchEvent(true)
                        p = p.parent
                    }
                    false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.parent?.requestDisallowInterceptTouchEvent(false)
                    false
                }
                else -> false
            }
        }

        binding.seekVideoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Reacts only to user drags and only updates the time label; the real seek waits for
            // release. For example, progress 500 on a 90,000 ms video gives 45,000 ms, shown as
            // "0:45 / 1:30".
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                val p = exoPlayer ?: return
                val dur = p.duration
                if (dur <= 0L) return
                val pos = (progress.toLong() * dur) / SEEK_MAX
                binding.tvVideoProgressTime.text =
                    "${formatClock(pos)} / ${formatClock(dur)}"
            }

            // Records whether the video was playing, then pauses and stops the ticker so the thumb
            // is not repositioned mid-drag.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isDraggingProgress = true
                wasPlayingBeforeProgressDrag = exoPlayer?.isPlaying == true
                exoPlayer?.pause()
                stopProgressTicker()
            }

            // isDraggingProgress is cleared before the duration checks, so an unknown duration
            // still ends the drag. The exact seek target is persisted. In custom mode playback
            // always resumes after release, even if the video was paused before the drag.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isDraggingProgress = false
                val p = exoPlayer ?: return
                val dur = p.duration
                if (dur <= 0L) return
                val progress = seekBar?.progress ?: 0
                val seekMs = (progress.toLong() * dur) / SEEK_MAX
                p.seekTo(seekMs)
                persistProgressMillis(seekMs, dur)
                if (wasPlayingBeforeProgressDrag || useCustomProgressBar) {
                    p.playWhenReady = true
                    p.play()
                    startProgressTicker()
                }
                updateCustomProgressUi()
            }
        })
    }

    /**
     * Sets every layer to black. Restricted hosts lose zoom and double-tap. Both branches let the
     * parent intercept at image edges, so the pager can still swipe.
     */
    private fun configurePhotoViewForHost() {
        val host = mediaPagerHost()
        val restrictZoom = host?.shouldDisablePhotoZoomForPager() == true

        binding.root.setBackgroundColor(requireContext().getColor(android.R.color.black))
        binding.photoView.setBackgroundColor(requireContext().getColor(android.R.color.black))
        binding.videoContainer.setBackgroundColor(requireContext().getColor(android.R.color.black))
        binding.playerView.setBackgroundColor(requireContext().getColor(android.R.color.black))

        if (restrictZoom) {
            binding.photoView.setZoomable(false)
            binding.photoView.setOnDoubleTapListener(null)
            binding.photoView.setAllowParentInterceptOnEdge(true)
        } else {
            binding.photoView.setAllowParentInterceptOnEdge(true)
        }
    }
    
    /**
     * Starts by clearing any earlier error and showing the spinner, which makes retry reusable.
     */
    private fun loadMedia() {
        val item = mediaItem ?: return
        
        binding.errorLayout.isVisible = false
        binding.progressBar.isVisible = true

        // An item flagged to skip remote download with an http(s) url fails at once with the
        // expired hint.
        if (item.skipRemoteDownload && item.url.startsWith("http", ignoreCase = true)) {
            showError(
                CloudMediaRetention.expiredHintForMediaType(item.type == MediaType.VIDEO),
            )
            return
        }

        // An expired timestamp on an http(s) url is fatal for images. A video can still play if a
        // local cached copy exists.
        if (CloudMediaRetention.isExpired(item.timestamp) &&
            item.url.startsWith("http", ignoreCase = true)
        ) {
            val cacheHit =
                if (item.type == MediaType.VIDEO) {
                    CloudMediaRetention.isLocalPathAvailable(
                        VideoCacheManager.getInstance(requireContext()).getCachedVideoPath(item.url),
                    )
                } else {
                    false
                }
            if (!cacheHit) {
                showError(
                    CloudMediaRetention.expiredHintForMediaType(item.type == MediaType.VIDEO),
                )
                return
            }
        }

        when (item.type) {
            MediaType.IMAGE, MediaType.GIF -> loadImage(item)
            MediaType.VIDEO -> loadVideo(item)
        }
    }
    
    /**
     * Shows only the image layer. The checks below run before Coil, and any exception they throw
     * shows the error layout.
     */
    private fun loadImage(item: MediaItem) {
        binding.photoView.isVisible = true
        binding.videoContainer.isVisible = false
        binding.customVideoProgressBar.isVisible = false

        FileLogger.d(TAG, "开始加载图片: ${item.url}")

        // 资源有效性预检：仅当本地文件不存在或不可读时标记为失效。
        // 远程 URL 一律交由 Coil 处理。
        val urlStr = item.url
        if (urlStr.isNotBlank()) {
            try {
                when {
                    urlStr.lowercase().startsWith("file://") -> {
                        val path = urlStr.toUri().path ?: urlStr.removePrefix("file://")
                        val file = File(path)
                        // A missing file or a zero-length file counts as invalid. When the path
                        // cannot be parsed from the URI, the scheme prefix is stripped by hand.
                        if (!file.exists() || file.length() <= 0L) {
                            showError("资源已失效")
                            return
                        }
                    }
                    urlStr.lowercase().startsWith("content://") -> {
                        val cr = requireContext().contentResolver
                        // Opening and immediately closing the stream only proves the content URI
                        // is readable; an exception goes to the catch below.
                        cr.openInputStream(urlStr.toUri())?.close()
                    }
                    else -> {
                        // 远程 http/https 等，直接交给 Coil
                    }
                }
            } catch (_: Exception) {
                showError("资源已失效")
                return
            }
        } else {
            showError("资源已失效")
            return
        }

        binding.progressBar.isVisible = true
        
        // 使用 Coil 加载到 PhotoView
        binding.photoView.load(item.url) {
            placeholder(R.drawable.bg_media_placeholder)
            error(R.drawable.bg_media_placeholder)
            
            listener(
                onStart = { 
                    binding.progressBar.isVisible = true 
                },
                onError = { _, _ ->
                    binding.progressBar.isVisible = false
                },
                onSuccess = { _, _ ->
                    binding.progressBar.isVisible = false
                }
            )
        }
    }
    
    /**
     * Resetting needsSeekRestore lets a reload, for example after retry, restore saved progress
     * again.
     */
    private fun loadVideo(item: MediaItem) {
        binding.photoView.isVisible = false
        binding.videoContainer.isVisible = true
        needsSeekRestore = true

        val thumbnailUrl = item.thumbnailUrl
        if (thumbnailUrl != null) {
            // The thumbnail request only warms Coil through a separate loader; this method never
            // displays it.
            loadVideoThumbnail(thumbnailUrl)
        }

        try {
            val urlForCheck = item.url ?: ""
            if (urlForCheck.isBlank()) {
                showError("资源已失效")
                return
            }
            // 仅对 file:// 做存在性校验
            if (urlForCheck.lowercase().startsWith("file://")) {
                val path = urlForCheck.toUri().path ?: urlForCheck.removePrefix("file://")
                val f = java.io.File(path)
                if (!f.exists() || f.length() <= 0L) {
                    showError("资源已失效")
                    return
                }
            }

            // Any earlier player is released before a new one is built, so a retry does not leave
            // two players alive.
            exoPlayer?.release()
            exoPlayer = null
            val player = ExoPlayer.Builder(requireContext()).build()
            val host = mediaPagerHost()
            val loopVideo = host?.shouldLoopVideoPlayback() == true
            player.repeatMode = if (loopVideo) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            // In custom mode the controller stays hidden, the ticker follows isPlaying and pausing
            // saves progress; during a drag the ticker is left stopped. In stock mode the
            // controller shows whenever playback stops.
            player.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (useCustomProgressBar) {
                        binding.playerView.hideController()
                        if (isPlaying) {
                            startProgressTicker()
                        } else {
                            savePersistedProgress()
                            if (!isDraggingProgress) stopProgressTicker()
                        }
                        return
                    }
                    if (isPlaying) {
                        binding.playerView.hideController()
                    } else {
                        binding.playerView.showController()
                    }
                }

                // Evicts any cached copy of the url so a bad cached file is not reused, then shows
                // the error layout; eviction failures are ignored.
                override fun onPlayerError(error: PlaybackException) {
                    // 播放失败：清理缓存并提示失效
                    try {
                        mediaItem?.url?.let { VideoCacheManager.getInstance(requireContext()).evictCache(it) }
                    } catch (_: Exception) { }
                    showError("资源已失效")
                }
                
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_BUFFERING -> binding.progressBar.isVisible = true
                        // On READY the active page restores its saved position once, then plays if
                        // resumed; the controller visibility then follows the mode and the playing
                        // state.
                        Player.STATE_READY -> {
                            binding.progressBar.isVisible = false
                            if (isActive) {
                                restorePersistedProgressIfNeeded(player)
                            }
                            if (isActive && isResumed) {
                                exoPlayer?.playWhenReady = true
                                exoPlayer?.play()
                                startProgressTicker()
                            }
                            updateCustomProgressUi()
                            if (useCustomProgressBar) {
                                binding.playerView.hideController()
                            } else if (exoPlayer?.isPlaying == true) {
                                binding.playerView.hideController()
                            } else {
                                binding.playerView.showController()
                            }
                        }
                        // The end of playback releases focus and clears saved progress, so the
                        // next view starts at the beginning. The host, captured when the player
                        // was built, is told only when this page is active and looping is off.
                        Player.STATE_ENDED -> {
                            abandonAudioFocus()
                            clearPersistedProgress()
                            stopProgressTicker()
                            if (!isActive) return
                            if (host != null && host.shouldLoopVideoPlayback()) return
                            host?.onMediaVideoPlaybackEnded()
                        }
                    }
                }
            })
            // Picks how to attach the player. Custom mode gets no controller. Restricted seeking
            // wraps the player in a ForwardingPlayer that drops the in-item seek command, so the
            // controller cannot seek. Otherwise the player is attached as is.
            val restrictSeek = mediaPagerHost()?.shouldRestrictPlayerSeekForPager() == true
            if (useCustomProgressBar) {
                binding.playerView.useController = false
                binding.playerView.player = player
            } else if (restrictSeek) {
                binding.playerView.setShowRewindButton(false)
                binding.playerView.setShowFastForwardButton(false)
                val gatedPlayer = object : ForwardingPlayer(player) {
                    override fun getAvailableCommands(): Player.Commands {
                        val original = super.getAvailableCommands()
                        return original.buildUpon().remove(Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM).build()
                    }
                }
                binding.playerView.player = gatedPlayer
            } else {
                binding.playerView.player = player
            }
            binding.playerView.setShutterBackgroundColor(android.graphics.Color.BLACK)
            // The controller never appears on its own, is not hidden by a touch, and auto-hides
            // after 3 seconds once shown.
            binding.playerView.controllerAutoShow = false
            binding.playerView.controllerHideOnTouch = false
            binding.playerView.controllerShowTimeoutMs = 3000
            exoPlayer = player
            updateCustomProgressVisibility()
            
            // 在后台协程中获取缓存视频路径
            val videoCacheManager = VideoCacheManager.getInstance(requireContext())
            // The cache lookup runs on the IO dispatcher; the result is applied on Main only if
            // the view still exists.
            CoroutineScope(Dispatchers.IO).launch {
                val cachedPath = videoCacheManager.getCachedVideoPath(item.url)

                withContext(Dispatchers.Main) {
                    if (_binding == null) return@withContext

                    // A cached file wins. Otherwise http, https and content urls go in as URIs,
                    // and anything else is treated as a plain file path.
                    val mediaUrl = when {
                        cachedPath != null -> {
                            FileLogger.d(TAG, "🎬 使用缓存视频: $cachedPath")
                            android.net.Uri.fromFile(java.io.File(cachedPath))
                        }
                        (item.url ?: "").lowercase().let {
                            it.startsWith("http://") || it.startsWith("https://") || it.startsWith("content://")
                        } -> {
                            FileLogger.d(TAG, "🌐 从网络加载视频: ${item.url}")
                            (item.url ?: "").toUri()
                        }
                        // 非 http(s)/content:// 的本地路径，用 Uri.fromFile
                        else -> {
                            FileLogger.d(TAG, "🎬 从本地文件加载视频: ${item.url}")
                            android.net.Uri.fromFile(java.io.File(item.url ?: ""))
                        }
                    }

                    val playerMediaItem = androidx.media3.common.MediaItem.fromUri(mediaUrl)
                    exoPlayer?.setMediaItem(playerMediaItem)
                    exoPlayer?.volume = if (isMuted) 0f else 1f
                    exoPlayer?.prepare()

                    // Playback starts only on the active, resumed page.
                    val playWhenReady = isActive && isResumed
                    exoPlayer?.playWhenReady = playWhenReady
                    if (playWhenReady) {
                        exoPlayer?.play()
                    }

                    // The posted block re-checks the same conditions after the current main-thread
                    // work and starts playback and the ticker if they still hold.
                    binding.root.post {
                        if (mediaItem?.type == MediaType.VIDEO && isActive && isResumed) {
                            exoPlayer?.playWhenReady = true
                            exoPlayer?.play()
                            startProgressTicker()
                        }
                    }

                    FileLogger.d(TAG, "✅ ExoPlayer 初始化完成，视频已准备播放")

                    // Without a cached copy, an http(s) video streams now while a background job
                    // caches it for later views.
                    if (cachedPath == null) {
                        val urlLower = (item.url ?: "").lowercase()
                        if (urlLower.startsWith("http")) {
                            CoroutineScope(Dispatchers.IO).launch {
                                val newPath = videoCacheManager.cacheVideoAsync(item.url)
                                if (newPath != null) {
                                    FileLogger.d(TAG, "🎬 视频缓存完成: $newPath")
                                }
                            }
                        }
                    }
                }
            }

            // In custom mode a tap toggles play and pause along with saving and the ticker. The
            // host is notified on every tap in both modes.
            binding.playerView.setOnClickListener {
                if (useCustomProgressBar) {
                    val p = exoPlayer ?: return@setOnClickListener
                    if (p.isPlaying) {
                        p.pause()
                        savePersistedProgress()
                        stopProgressTicker()
                    } else {
                        p.playWhenReady = true
                        p.play()
                        startProgressTicker()
                    }
                }
                mediaPagerHost()?.onMediaVideoSingleTap()
            }

            binding.playerView.setOnLongClickListener {
                mediaPagerHost()?.onMediaVideoLongPress()
                true
            }

        } catch (e: Exception) {
            showError("资源已失效")
        }
    }

    /**
     * Shown only in custom mode, for a video, once a player exists. Uses _binding, so it is a
     * no-op after the view is destroyed.
     */
    private fun updateCustomProgressVisibility() {
        val show = useCustomProgressBar &&
            mediaItem?.type == MediaType.VIDEO &&
            exoPlayer != null
        _binding?.customVideoProgressBar?.isVisible = show
    }

    /**
     * Removing before posting keeps a single tick chain, even when playback paths call this
     * repeatedly.
     */
    private fun startProgressTicker() {
        if (!useCustomProgressBar) return
        progressHandler.removeCallbacks(progressTick)
        progressHandler.post(progressTick)
    }

    private fun stopProgressTicker() {
        progressHandler.removeCallbacks(progressTick)
    }

    /**
     * Skipped during a drag. Negative positions are clamped to 0. For example, 30,000 ms of
     * 120,000 ms gives progress 250; an unknown duration shows "--:--".
     */
    private fun updateCustomProgressUi() {
        if (!useCustomProgressBar || isDraggingProgress) return
        val b = _binding ?: return
        val p = exoPlayer ?: return
        val dur = p.duration
        val pos = p.currentPosition.coerceAtLeast(0L)
        if (dur <= 0L) {
            b.tvVideoProgressTime.text = "${formatClock(pos)} / --:--"
            return
        }
        val pr = ((pos * SEEK_MAX) / dur).toInt().coerceIn(0, SEEK_MAX)
        b.seekVideoProgress.progress = pr
        b.tvVideoProgressTime.text = "${formatClock(pos)} / ${formatClock(dur)}"
    }

    /**
     * Returns before consuming the flag while no media item is set, so the attempt waits for a
     * loaded item. After that the flag is cleared even when nothing is saved.
     */
    private fun restorePersistedProgressIfNeeded(player: ExoPlayer) {
        if (!needsSeekRestore || !canPersistProgress() || player.mediaItemCount == 0) return
        needsSeekRestore = false
        val key = progressKey ?: return
        val saved = VideoPlaybackProgressStore.load(requireContext(), key) ?: return
        // The stored value is treated as seconds; values of 1 second or less are ignored. Near the
        // end the entry is cleared instead: saved 119.0 with a 120,000 ms duration gives 119,000 ≥
        // 118,500, so playback starts from 0. With an unknown duration, the end check is skipped.
        if (saved <= 1.0) return
        val dur = player.duration
        val seekMs = (saved * 1000.0).toLong()
        if (dur > 0L && seekMs >= dur - 1500L) {
            VideoPlaybackProgressStore.clear(requireContext(), key)
            return
        }
        try {
            player.seekTo(seekMs)
            updateCustomProgressUi()
        } catch (_: Exception) {
        }
    }

    private fun savePersistedProgress() {
        if (!canPersistProgress()) return
        val p = exoPlayer ?: return
        persistProgressMillis(p.currentPosition, p.duration)
    }

    /**
     * Stores seconds, for example 45,500 ms as 45.5, and stores NaN for the duration when it is
     * not known yet.
     */
    private fun persistProgressMillis(positionMs: Long, durationMs: Long) {
        val key = progressKey ?: return
        if (!canPersistProgress()) return
        VideoPlaybackProgressStore.save(
            requireContext(),
            key,
            positionMs / 1000.0,
            if (durationMs > 0L) durationMs / 1000.0 else Double.NaN,
        )
    }

    private fun clearPersistedProgress() {
        val key = progressKey ?: return
        if (!canPersistProgress()) return
        VideoPlaybackProgressStore.clear(requireContext(), key)
    }

    /**
     * Negative input shows "0:00". For example, 3,725,000 ms is 3725 s, shown as "1:02:05", and
     * 65,000 ms is shown as "1:05".
     */
    private fun formatClock(ms: Long): String {
        if (ms < 0L) return "0:00"
        val totalSec = (ms / 1000L).toInt()
        val h = totalSec / 3600
        val m = (totalSec % 3600) / 60
        val s = totalSec % 60
        return if (h > 0) {
            String.format("%d:%02d:%02d", h, m, s)
        } else {
            String.format("%d:%02d", m, s)
        }
    }

    /**
     * Builds a fresh ImageLoader for each call and only enqueues the request; the result is not
     * displayed.
     */
    private fun loadVideoThumbnail(thumbnailUrl: String) {
        FileLogger.d(TAG, "预加载视频缩略图: $thumbnailUrl")
        val context = requireContext()
        val imageLoader = ImageLoader(context)
        val thumbnailRequest = ImageRequest.Builder(context)
            .data(thumbnailUrl)
            .build()
        imageLoader.enqueue(thumbnailRequest)
    }

    /**
     * The host supplies the current index and the list. Only the previous and next indices that
     * fall inside the list are preloaded.
     */
    private fun preloadAdjacentMedia() {
        val host = mediaPagerHost() ?: return
        val (currentPosition, mediaList) = host.mediaAdjacentPreloadContext() ?: return
        
        FileLogger.d(TAG, "开始预加载相邻媒体项，当前位置: $currentPosition, 总数: ${mediaList.size}")
        
        val previousPosition = currentPosition - 1
        val nextPosition = currentPosition + 1
        
        listOf(previousPosition, nextPosition).forEach { position ->
            if (position in mediaList.indices) {
                val adjacentMedia = mediaList[position]
                FileLogger.d(TAG, "预加载位置 $position 的媒体项: ${adjacentMedia.url}")
                preloadMediaItem(adjacentMedia)
            }
        }
    }
    
    /**
     * Images are fetched through a fresh ImageLoader; videos only preload their thumbnail, and
     * only when one exists.
     */
    private fun preloadMediaItem(item: MediaItem) {
        when (item.type) {
            MediaType.IMAGE, MediaType.GIF -> {
                FileLogger.d(TAG, "预加载图片: ${item.url}")
                val context = requireContext()
                val imageLoader = ImageLoader(context)
                val request = ImageRequest.Builder(context)
                    .data(item.url)
                    .build()
                imageLoader.enqueue(request)
            }
            
            MediaType.VIDEO -> {
                val thumbnailUrl = item.thumbnailUrl
                if (thumbnailUrl != null) {
                    loadVideoThumbnail(thumbnailUrl)
                }
            }
        }
    }
    
    /**
     * Hides every content layer, including the custom bar, so only the message and the retry
     * button remain.
     */
    private fun showError(message: String) {
        binding.progressBar.isVisible = false
        binding.photoView.isVisible = false
        binding.videoContainer.isVisible = false
        binding.customVideoProgressBar.isVisible = false
        binding.errorLayout.isVisible = true
        binding.tvError.text = message
    }
    
    /**
     * Saves before pausing, while the position is still current, then releases focus and stops the
     * ticker.
     */
    override fun onPause() {
        savePersistedProgress()
        super.onPause()
        exoPlayer?.pause()
        abandonAudioFocus()
        stopProgressTicker()
    }
    
    /**
     * Only the active video resumes. Focus is requested only when a player exists, then playback
     * and the ticker restart.
     */
    override fun onResume() {
        super.onResume()
        if (isActive && mediaItem?.type == MediaType.VIDEO) {
            if (exoPlayer != null) requestAudioFocus()
            exoPlayer?.playWhenReady = true
            exoPlayer?.play()
            startProgressTicker()
        }
    }
    
    /**
     * Saves progress before release, because the player cannot report a position afterwards. The
     * ticker stops before the binding is dropped, so no tick touches a destroyed view.
     */
    override fun onDestroyView() {
        savePersistedProgress()
        stopProgressTicker()
        abandonAudioFocus()
        exoPlayer?.release()
        exoPlayer = null
        _binding = null
        super.onDestroyView()
    }
}
