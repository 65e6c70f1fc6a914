/*
 * Builds a Media3 ExoPlayer for plaza streams and checks a two-line license asset.
 * attachExoFallback puts a PlayerView under the container's existing children and sizes the
 * buffers by live or replay mode. It then picks an HLS source backed by a shared disk cache, or a
 * plain progressive source for HTTP-FLV, and prepares the player. For FLV it holds playback on the
 * main looper until enough data is buffered. The disk cache is created lazily once and shared by
 * every player, while the caller keeps the returned player and releases it.
 */
package com.quasatro.youbo.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.FrameLayout
import android.view.ViewGroup
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import com.quasatro.youbo.utils.FileLogger
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

/**
 * 广场播放引擎（HLS / HTTP-FLV 分流）：
 *  1. HLS：Media3 ExoPlayer + 磁盘 LRU 缓存（512MB），缓冲 10s/20s~15s/30s。
 *  2. HTTP-FLV：ProgressiveMediaSource 直接顺序读 FLV 流。
 */
object PlazaPlayEngine {

    /** assets 中的 LiteAV License 文件（前两行均非空才算有效）。 */
    private const val LICENSE_ASSET = "liteav_license.txt"

    /**
     * Volatile lets the double-checked lock in cacheOf see a fully built instance; Media3 allows
     * only one SimpleCache per directory at a time, so one instance is kept for the whole process.
     */
    @Volatile
    private var playCache: SimpleCache? = null

    /** 读取 License 文件前两行；文件缺失、读取失败或任一行为空时返回 null。 */
    fun readLicense(context: Context): Pair<String, String>? = runCatching {
        // runCatching turns a missing asset or a read error into null, and use closes the stream
        // either way.
        context.assets.open(LICENSE_ASSET).use { stream ->
            val reader = BufferedReader(InputStreamReader(stream))
            // A missing line becomes an empty string, so a file with fewer than two lines fails
            // the check below.
            val firstLine = reader.readLine()?.trim() ?: ""
            val secondLine = reader.readLine()?.trim() ?: ""
            if (firstLine.isNotEmpty() && secondLine.isNotEmpty()) firstLine to secondLine else null
        }
    }.getOrNull()

    /**
     * The outer null check avoids locking once the cache exists, and the inner one stops two
     * threads that both passed it from building two caches.
     */
    private fun cacheOf(context: Context): SimpleCache {
        if (playCache == null) synchronized(this) {
            if (playCache == null) {
                // The evictor caps the folder at 512 × 1024 × 1024 = 536,870,912 bytes and drops
                // the least recently used spans beyond that.
                playCache = SimpleCache(
                    File(context.cacheDir, "plaza_play_cache"),
                    LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024),
                    StandaloneDatabaseProvider(context.applicationContext),
                )
            }
        }
        // This is non-null here because the cache was assigned under the lock above and this
        // object never clears it.
        return playCache!!
    }

    /**
     * 把 ExoPlayer PlayerView 插入到容器最底层（index 0），返回 ExoPlayer 以便外层 release。
     *
     * @param onBuffering 缓冲状态变化（true=开始缓冲，false=缓冲完成）给页面显示 loading。
     * @param onError 播放失败给页面显示原因。
     * @param liveMode true=直播（更大的缓冲窗口）；false=回放。
     * @param isFlv true=HTTP-FLV 直连，攒够起播缓冲垫后再开播。
     */
    fun attachExoFallback(
        parent: ViewGroup,
        url: String,
        onFirstFrame: () -> Unit,
        onTap: (() -> Unit)? = null,
        onBuffering: ((Boolean) -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
        liveMode: Boolean = false,
        isFlv: Boolean = false,
    ): ExoPlayer {
        val context = parent.context
        val playerView = PlayerView(context).apply {
            useController = false
            if (onTap != null) {
                isClickable = true
                setOnClickListener { onTap() }
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }
        // Index 0 draws the video beneath any overlays that are already in the container.
        parent.addView(playerView, 0)

        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(
            if (liveMode) 15_000 else 10_000,   // 最小缓冲
            if (liveMode) 30_000 else 20_000,   // 最大缓冲
            if (liveMode) 2_000 else 1_500,     // 起播所需缓冲
            if (liveMode) 4_000 else 3_000,     // 重新缓冲
        ).build()
        val player = ExoPlayer.Builder(context).setLoadControl(loadControl).build()
        // This lets redirects switch between http and https, which the default factory refuses.
        val httpFactory = DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        // With FLAG_IGNORE_CACHE_ON_ERROR, a cache error makes the rest of that request read
        // straight from the network instead of failing.
        val cacheFactory = CacheDataSource.Factory()
            .setCache(cacheOf(context))
            .setUpstreamDataSourceFactory(httpFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        // 只有媒体分片走磁盘缓存，播放列表等直接走网络
        val hlsFactory = HlsDataSourceFactory { dataType ->
            if (dataType == C.DATA_TYPE_MEDIA) cacheFactory.createDataSource()
            else httpFactory.createDataSource()
        }
        // FLV 起播缓冲垫：攒够后再开播
        val flvCushionMs = if (isFlv) 3_500L else 0L
        // The FLV branch reads through httpFactory directly, so FLV data never touches the disk
        // cache.
        val mediaSource: BaseMediaSource = if (isFlv) {
            Log.i("PlazaPlayEngine", "使用 HTTP-FLV 直连播放: $url")
            ProgressiveMediaSource.Factory(httpFactory).createMediaSource(MediaItem.fromUri(url))
        } else {
            HlsMediaSource.Factory(hlsFactory).createMediaSource(MediaItem.fromUri(url))
        }
        player.setMediaSource(mediaSource)
        // For FLV this starts false, so prepare() loads data without playing until the poller
        // below flips it.
        player.playWhenReady = (flvCushionMs <= 0)
        player.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() = onFirstFrame()
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        // The buffered-ahead figure is bufferedPosition minus currentPosition, so
                        // 12,000 − 10,000 gives 2,000 ms.
                        FileLogger.w(
                            "PlazaPlay",
                            "开始缓冲 位置=${player.currentPosition}ms 已缓冲=" +
                                "${player.bufferedPosition - player.currentPosition}ms",
                        )
                        onBuffering?.invoke(true)
                    }
                    Player.STATE_READY -> {
                        FileLogger.i(
                            "PlazaPlay",
                            "缓冲完成 位置=${player.currentPosition}ms 已缓冲=" +
                                "${player.bufferedPosition - player.currentPosition}ms",
                        )
                        onBuffering?.invoke(false)
                    }
                }
            }
            // The loading indicator is cleared first, because after an error no STATE_READY
            // arrives to clear it.
            override fun onPlayerError(error: PlaybackException) {
                onBuffering?.invoke(false)
                onError?.invoke(error.message ?: "播放出错")
            }
        })
        playerView.player = player
        player.prepare()
        // FLV 起播缓冲垫：等到缓冲 ≥ cushion（或 6s 上限）再 playWhenReady=true
        if (flvCushionMs > 0) {
            // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or stretch the 6
            // s limit.
            val startAt = SystemClock.elapsedRealtime()
            val poller = object : Runnable {
                override fun run() {
                    // This is clamped at 0 in case the position briefly runs ahead of the buffered
                    // position.
                    val buffered = (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L)
                    val waited = SystemClock.elapsedRealtime() - startAt
                    // With 3,600 ms buffered after 1,200 ms of waiting, play starts on that tick.
                    // If the buffer never reaches 3,500 ms, play starts on the first tick at or
                    // past 6,000 ms instead.
                    if (buffered >= flvCushionMs || waited >= 6_000L) {
                        FileLogger.i("PlazaPlay", "FLV 起播：缓冲垫 ${buffered}ms（等待 ${waited}ms）")
                        player.playWhenReady = true
                    } else {
                        // The poller reposts itself every 200 ms only while waiting, and stops
                        // rescheduling once playback starts.
                        Handler(Looper.getMainLooper()).postDelayed(this, 200L)
                    }
                }
            }
            // The first check runs 200 ms after prepare(), so loading has already begun.
            Handler(Looper.getMainLooper()).postDelayed(poller, 200L)
        }
        return player
    }

    /** LiteAV License 是否完备（文件前两行均非空）。 */
    fun hasLiteAvLicense(context: Context): Boolean = readLicense(context) != null

}
