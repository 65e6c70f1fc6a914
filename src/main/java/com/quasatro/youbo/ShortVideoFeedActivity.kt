/*
 * Shows a vertical, swipeable feed of short videos that arrive as a JSON list in the launching
 * intent. Each bound page gets its own PageHolder, which builds either a TXVodPlayer or an
 * ExoPlayer fallback, depending on PlazaPlayEngine's license check. The activity tracks these
 * holders in a map keyed by adapter position. The page-change callback, onResume and onPause start
 * and stop playback through that map, and onViewRecycled and onDestroy release the players. Likes
 * and follows update the UI first, call the API on the IO dispatcher, and roll back on failure;
 * play and share reports ignore their results.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import coil.transform.CircleCropTransformation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.AnchorPlazaItem
import com.quasatro.youbo.player.PlazaPlayEngine
import com.quasatro.youbo.ui.widget.PlazaCommentSheet
import com.quasatro.youbo.utils.ToastUtils
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 短视频页（多视频垂直滑动）
 *
 * 播放器：有 LiteAV license 时使用 TXVodPlayer，否则走 ExoPlayer 兜底
 */
class ShortVideoFeedActivity : AppCompatActivity() {

    private lateinit var viewPager: ViewPager2
    /**
     * Resolved lazily, on the first network call any page makes.
     */
    private val api by lazy { RetrofitClient.api }

    /**
     * Filled once in onCreate before the adapter is set. The adapter reads it by index and is
     * never told of changes.
     */
    private val items = mutableListOf<AnchorPlazaItem>()
    /**
     * Index of the page on screen. Player callbacks compare their own position against it to
     * decide whether they may start playback.
     */
    private var currentPosition: Int = 0
    /** 记录已创建的 holder，播放时统一控制 */
    private val holders = mutableMapOf<Int, PageHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, so it takes the same finish path as a blank
        // one.
        val json = intent.getStringExtra(EXTRA_ITEMS).orEmpty()
        val startAt = intent.getIntExtra(EXTRA_INDEX, 0)
        // Returning right after finish() keeps the rest of onCreate from running, so no content
        // view is ever set.
        if (json.isBlank()) { finish(); return }

        // Malformed JSON ends the activity instead of crashing. The return inside onFailure is a
        // non-local return from onCreate, because the lambda is inlined.
        runCatching {
            val type = object : TypeToken<List<AnchorPlazaItem>>() {}.type
            items.addAll(Gson().fromJson(json, type))
        }.onFailure { finish(); return }
        // An empty array must also finish here. Otherwise coerceIn(0, items.size - 1) below would
        // get the empty range 0..-1 and throw.
        if (items.isEmpty()) { finish(); return }

        setContentView(R.layout.activity_short_video_feed)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.BLACK
        // With light appearance off, the status bar icons draw light on the black bar.
        androidx.core.view.WindowInsetsControllerCompat(window, window.decorView)
            .isAppearanceLightStatusBars = false
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        viewPager = findViewById(R.id.vpShortVideo)

        findViewById<ImageButton>(R.id.btnFeedBack).setOnClickListener { finish() }

        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // 预加载相邻页
        viewPager.offscreenPageLimit = 1
        // With a limit of 1, the neighbouring pages are bound ahead of time, so their players are
        // created and start loading before the user reaches them.
        viewPager.adapter = FeedAdapter()

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Set before play() so that a page whose ready callback arrives later sees that it
                // is current.
                currentPosition = position
                // 暂停其他页，播放当前页
                holders.forEach { (pos, holder) ->
                    if (pos != position) holder.pause()
                }
                // play() does nothing on a page that is not yet prepared; that page's ready
                // callback starts playback instead.
                holders[position]?.play()
                // A neighbour bound before it became current has not reported its play yet.
                holders[position]?.takeIf { !it.playReported }?.let { page ->
                    page.playReported = true
                    // The flag is set before the call, so selecting the same holder again does not
                    // report twice. Failures are swallowed by runCatching.
                    lifecycleScope.launch { withContext(kotlinx.coroutines.Dispatchers.IO) { runCatching { api.anchorContentPlay(hashMapOf("videoId" to page.item.id)) } } }
                }
            }
        })
        // Clamps the requested start. For example, with 5 items a start of 7 becomes 4 and −2
        // becomes 0. No animation is used.
        viewPager.setCurrentItem(startAt.coerceIn(0, items.size - 1), false)
        // Set directly as well, so pages bound during the first layout compare against the start
        // index.
        currentPosition = startAt.coerceIn(0, items.size - 1)
    }

    override fun onResume() {
        super.onResume()
        // Has no effect if the current page is not bound yet or its first frame has not arrived.
        holders[currentPosition]?.play()
    }

    override fun onPause() {
        super.onPause()
        // Pauses every bound page, not only the current one; released holders skip the call
        // through their alive flag.
        holders.values.forEach { it.pause() }
    }

    override fun onDestroy() {
        // Releases every player still held before the map is cleared.
        holders.values.forEach { it.release() }
        holders.clear()
        super.onDestroy()
    }

    // ====== 数据适配 ======

    private inner class FeedAdapter : RecyclerView.Adapter<FeedVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedVH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_short_video_page, parent, false)
            return FeedVH(v)
        }
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: FeedVH, position: Int) {
            // Every bind builds a fresh PageHolder, which creates its own player and starts
            // loading.
            val page = PageHolder(holder.itemView, items[position], position)
            holder.page = page   // 关键：设为 var，方便 onViewRecycled 释放
            // Replaces any earlier holder stored for this position.
            holders[position] = page
        }

        override fun onViewRecycled(holder: FeedVH) {
            // ViewPager2 滑动回收时，先从 holders 摘除再释放播放器
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                holders.remove(position)
            }
            holder.page?.release()
            holder.page = null
            super.onViewRecycled(holder)
        }
    }

    private inner class FeedVH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The holder bound to this view, or null once the view has been recycled.
         */
        var page: PageHolder? = null
    }

    /** 单页持有，每页独立持有播放器 */
    inner class PageHolder(private val root: View, val item: AnchorPlazaItem, val position: Int) {

        // —— 视频播放器 ——
        private val videoView: TXCloudVideoView = root.findViewById(R.id.svVideo)
        /**
         * Only one of vod and exo is ever set, depending on the engine chosen in init. play, pause
         * and release act on whichever one exists.
         */
        private var vod: TXVodPlayer? = null
        private var exo: androidx.media3.exoplayer.ExoPlayer? = null

        // —— UI ——
        val playState: ImageView = root.findViewById(R.id.svPlayState)
        private val love: com.quasatro.youbo.widget.Love2 = root.findViewById(R.id.svLove)
        private val avatar: ImageView = root.findViewById(R.id.ivSvAvatar)
        val followBtn: TextView = root.findViewById(R.id.tvSvFollow)
        private val likeIcon: ImageView = root.findViewById(R.id.ivSvLike)
        private val likeNum: TextView = root.findViewById(R.id.tvSvLikeNum)
        private val commentNum: TextView = root.findViewById(R.id.tvSvCommentNum)
        private val shareNum: TextView = root.findViewById(R.id.tvSvShareNum)
        private val touchLayer: View = root.findViewById(R.id.svTouchLayer)

        // —— 状态 ——
        private var liked: Boolean = false
        /**
         * Local copy that applyLike moves by ±1, never below 0.
         */
        private var likeCount: Long = item.likeNum
        /** Starts from the server count; the comment sheet reports each change to it. */
        private var commentCount: Long = item.commentNum
        /**
         * Set by the engine's ready callback. Until then play() refuses to start.
         */
        var prepared: Boolean = false   // 首帧就绪
        /**
         * Shared by the init block and the page-change callback, so each holder reports its play
         * at most once.
         */
        var playReported: Boolean = false
        /**
         * Always starts false; only toggleFollow changes it.
         */
        var followed: Boolean = false
        /** release 后为 false，避免回调继续操作已释放的页 */
        var alive: Boolean = true

        /**
         * Binds the item's text and counts, builds the player, and wires up taps, like, follow,
         * comment and share.
         */
        init {
            // —— 基础信息 —— 
            root.findViewById<TextView>(R.id.tvSvName).text =
                "@" + (item.nickname.ifBlank { "有播用户" })
            root.findViewById<TextView>(R.id.tvSvTitle).text = item.title
            // Blank parts trim away. For example, province "" and city "X" give " X", which trims
            // to "X"; if both are empty, the view is hidden.
            val loc = (item.province + " " + item.city).trim()
            root.findViewById<TextView>(R.id.tvSvLocation).apply {
                text = loc
                visibility = if (loc.isNotEmpty()) View.VISIBLE else View.GONE
            }

            // —— 头像（Coil） —— 
            avatar.load(item.headImg) { transformations(CircleCropTransformation()) }

            // —— 数字 —— 
            likeNum.text = fmt(likeCount)
            // A zero comment or share count shows empty text, while the like count is always
            // shown.
            commentNum.text = if (item.commentNum > 0) fmt(item.commentNum) else ""
            shareNum.text = if (item.shareNum > 0) fmt(item.shareNum) else ""

            // —— 标签 —— 
            root.findViewById<TextView>(R.id.tvSvTag).apply {
                visibility = if (item.tagNames.isNotEmpty()) View.VISIBLE else View.GONE
                // Each tag gets a "#" prefix, and tags are joined by two spaces, so ["a","b"]
                // becomes "#a  #b".
                text = item.tagNames.joinToString("  ") { "#$it" }
            }

            // —— 判商品 / 项目（统一进项目详情页）——
            root.findViewById<View>(R.id.llSvGoods)?.apply {
                // The entry shows if the item has goods or carries a non-blank goodsId.
                visibility = if (item.hasGoods || !item.goodsId.isBlank()) View.VISIBLE else View.GONE
                setOnClickListener {
                    PlazaContentDetailActivity.start(this@ShortVideoFeedActivity, item.id, 1)
                }
            }

            // —— 初始化视频播放器
            // 无 LiteAV license 时走 ExoPlayer 兜底，否则使用腾讯播放器。
            val ctx = root.context
            // Decided once per page, so a page keeps the same engine for its whole life.
            val useExo = !PlazaPlayEngine.hasLiteAvLicense(ctx)

            if (useExo) {
                // The ready callback marks the page prepared and starts playback only if this page
                // is still current and the activity is resumed. Otherwise a later play() starts
                // it.
                exo = PlazaPlayEngine.attachExoFallback(root as ViewGroup, item.playUrl, { prepared = true; if (currentPosition == position && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) { exo?.play(); playState.visibility = View.GONE } }, null)
            } else {
                vod = TXVodPlayer(root.context)
                vod?.apply {
                    // Looping is on and autoplay is off, so startPlay below only loads the video.
                    // Playback is started by the first-frame event or by play().
                    setLoop(true)
                    setAutoPlay(false)
                    setRenderMode(1)
                    setPlayerView(videoView)

                    setVodListener(object : ITXVodPlayListener {
                        override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
                            when (event) {
                                2003 -> { // 首帧
                                    prepared = true
                                    // A paused activity leaves the start to onResume.
                                    if (currentPosition == position && lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
                                        player.resume()
                                        playState.visibility = View.GONE
                                    }
                                }
                                2006 -> player.resume()
                            }
                        }
                        override fun onNetStatus(player: TXVodPlayer, status: Bundle) {}
                    })

                    // 本地缓存配置
                    val cfg = com.tencent.rtmp.TXVodPlayConfig()
                    // getExternalFilesDir returns null when shared storage is unavailable; the
                    // cache folder is then left unset.
                    root.context.getExternalFilesDir(null)?.let { dir ->
                        val cacheDir = "${dir.absolutePath}/txcache"
                        cfg.setCacheFolderPath(cacheDir)
                    }
                    // Keeps at most three videos in the local cache.
                    cfg.setMaxCacheItems(3)
                    setConfig(cfg)
                }

                // Loading starts at bind time, including for off-screen neighbours.
                vod?.startPlay(item.playUrl)
            }

            // —— 点击：单击播放/暂停 —— 
            val gd = GestureDetector(this@ShortVideoFeedActivity, object : GestureDetector.SimpleOnGestureListener() {
                // Fires only after the double-tap timeout passes without a second tap.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    togglePlay();  return true
                }
            })
            touchLayer.setOnTouchListener { _, ev -> gd.onTouchEvent(ev) }

            // —— 飞心动画触发点赞 —— 
            love.loveLis = { doLike(true) }

            // —— 播放上报 —— 
            if (currentPosition == position && !playReported) {
                // Only a page bound while it is current reports here; neighbours report later from
                // onPageSelected.
                playReported = true
                lifecycleScope.launch {
                    withContext(kotlinx.coroutines.Dispatchers.IO) {
                        runCatching { api.anchorContentPlay(hashMapOf("videoId" to item.id)) }
                    }
                }
            }

            // —— 交互 —— 
            followBtn.setOnClickListener { toggleFollow() }
            // A tap here toggles the like. The love animation calls doLike(true), which can only
            // turn it on.
            root.findViewById<View>(R.id.llSvLike).setOnClickListener { doLike(false) }
            root.findViewById<View>(R.id.llSvComment).setOnClickListener {
                // The sheet opens with the page's latest count and reports every change back
                // through onCountChanged.
                PlazaCommentSheet(this@ShortVideoFeedActivity, lifecycleScope, item.id, commentCount).also { sheet ->
                    sheet.onCountChanged = { count -> updateCommentCount(count) }
                }.show()
            }
            root.findViewById<View>(R.id.llSvShare).setOnClickListener { shareItem(item) }
            avatar.setOnClickListener {
                ToastUtils.showToast(this@ShortVideoFeedActivity, "主播主页后续版本接入")
            }
        }

        /**
         * Keeps the stored count in step with the sheet so that the next sheet opens with it; a
         * zero count shows empty text.
         */
        fun updateCommentCount(count: Int) { commentCount = count.toLong(); commentNum.text = if (count > 0) fmt(count.toLong()) else "" }

        fun play() {
            // Released or not-yet-ready pages ignore the call. For example, onResume before the
            // first frame does nothing, and the ready callback starts playback later if the page
            // is current.
            if (!alive || !prepared) return
            when (val p = vod ?: exo) {
                is com.tencent.rtmp.TXVodPlayer -> p.resume()
                is androidx.media3.exoplayer.ExoPlayer -> p.play()
            }
            playState.visibility = View.GONE
        }
        fun pause() {
            if (!alive) return
            // When vod is absent, the else branch pauses exo. When vod exists but is already
            // paused, exo?.pause() does nothing because exo is null.
            if (vod?.isPlaying == true) vod?.pause() else exo?.pause()
        }

        fun togglePlay() {
            // Unlike play(), this does not check alive or prepared. When playing, it pauses and
            // shows the play-state icon.
            if (vod?.isPlaying == true || exo?.isPlaying == true) {
                vod?.pause(); exo?.pause(); playState.visibility = View.VISIBLE
            } else {
                when (val p = vod ?: exo) {
                    is com.tencent.rtmp.TXVodPlayer -> p.resume()
                    is androidx.media3.exoplayer.ExoPlayer -> p.play()
                }
                playState.visibility = View.GONE
            }
        }

        fun release() {
            // Cleared first so that pending like and follow coroutines, which check alive, skip
            // their rollback on this page.
            alive = false
            vod?.stopPlay(true); vod = null
            exo?.release(); exo = null
        }

        private fun doLike(forceOn: Boolean) {
            val target = if (forceOn) true else !liked
            // When forced on and already liked, it returns with no UI change and no API call, so a
            // repeat of the love animation never unlikes or sends a request.
            if (target == liked) return
            applyLike(target)
            callLikeApi()
        }

        /** 本地立刻切换点赞 UI */
        fun applyLike(on: Boolean) {
            liked = on
            // Floors at 0. For example, unliking at 0 keeps 0 instead of going to −1.
            likeCount = (likeCount + if (on) 1 else -1).coerceAtLeast(0)
            likeIcon.setColorFilter(if (on) 0xFFFF445E.toInt() else Color.WHITE)
            likeNum.text = fmt(likeCount)
        }

        /** 调用点赞接口，失败时回滚本地状态 */
        private fun callLikeApi() {
            // Captured before the launch so that the rollback undoes exactly this request:
            // applyLike(!expectLiked) reverses the flag and the ±1.
            val expectLiked = liked
            lifecycleScope.launch {
                val ok = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    runCatching {
                        val r = api.anchorPlazaLike(
                            hashMapOf("videoId" to item.id)
                        )
                        // Counts as success only when the HTTP call succeeds and the body's code
                        // equals 10000. Exceptions map to false through getOrDefault.
                        r.isSuccessful && r.body()?.code == 10000
                    }.getOrDefault(false)
                }
                // The rollback runs only while the page is alive, because a released page's views
                // may already belong to another item.
                if (!ok && alive) {
                    applyLike(!expectLiked)
                    ToastUtils.showToast(this@ShortVideoFeedActivity, "点赞失败，请稍后重试")
                }
            }
        }

        private fun toggleFollow() {
            // Flips the state and label before the request; nowFollowed keeps the value this
            // request sends.
            followed = !followed
            val nowFollowed = followed
            followBtn.text = if (nowFollowed) "已关注" else "+ 关注"
            lifecycleScope.launch {
                val ok = withContext(kotlinx.coroutines.Dispatchers.IO) {
                    runCatching {
                        val r = api.anchorPlazaFollow(
                            hashMapOf(
                                "userId" to item.userId,
                                "action" to if (nowFollowed) "follow" else "unfollow"
                            )
                        )
                        r.isSuccessful && r.body()?.code == 10000
                    }.getOrDefault(false)
                }
                if (!ok && alive) {
                    // Restores the state from before this request and redraws the label to match.
                    followed = !nowFollowed
                    followBtn.text = if (followed) "已关注" else "+ 关注"
                    ToastUtils.showToast(this@ShortVideoFeedActivity, "操作失败，请稍后重试")
                }
            }
        }

        private fun fmt(n: Long): String = AnchorPlazaFragment.fmtCount(n)
    }

    /**
     * Opens a plain-text share chooser. The share is reported right away, whether or not the user
     * finishes sharing.
     */
    private fun shareItem(item: AnchorPlazaItem) {
        val text = buildString {
            // Falls back to a default title when the item's title is blank.
            append(item.title.ifBlank { "有播短视频" })
            if (item.nickname.isNotBlank()) { append("\n—— @"); append(item.nickname) }
        }
        startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"; putExtra(Intent.EXTRA_TEXT, text)
            },
            "分享到"
        ))
        lifecycleScope.launch {
            withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching { api.anchorContentShare(hashMapOf("videoId" to item.id)) }
            }
        }
    }

    companion object {
        /**
         * These keys are shared by start() and onCreate; a mismatch would make onCreate see no
         * items and finish.
         */
        private const val EXTRA_ITEMS = "items_json"
        private const val EXTRA_INDEX = "start_index"

        /**
         * Serialises the whole list into the intent; onCreate parses it back, and index is clamped
         * there.
         */
        fun start(context: Context, items: List<AnchorPlazaItem>, index: Int) {
            val json = Gson().toJson(items)
            context.startActivity(
                Intent(context, ShortVideoFeedActivity::class.java)
                    .putExtra(EXTRA_ITEMS, json)
                    .putExtra(EXTRA_INDEX, index)
            )
        }
    }
}
