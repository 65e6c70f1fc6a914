/*
 * Shows a notice screen for one upcoming live stream and lets the user reserve it once. Every
 * displayed value comes from Intent extras that the companion's intent() writes and onCreate reads
 * back. onCreate also starts a one-second countdown on a main-looper Handler, and onDestroy
 * removes it. A reservation runs on the IO dispatcher inside lifecycleScope, then updates reserved
 * and changed and re-renders the button. Leaving the screen through the back button or back press
 * goes through finishWithResult, which reports the new state only after a successful reservation.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import coil.load

import com.quasatro.youbo.legacy.LegacyLiveClient
import com.quasatro.youbo.utils.ToastUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 精彩直播通知页：显示下场直播、支持预约。
 */
class LiveNoticeActivity : AppCompatActivity() {

    /**
     * These keys are used by intent() and onCreate, and also as keys in the result Intent, so
     * renaming one changes both the launch and the result contract.
     */
    companion object {
        private const val EXTRA_STREAM_ID = "stream_id"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COVER = "cover"
        private const val EXTRA_START = "start_time"
        private const val EXTRA_RESERVED = "reserved"
        private const val EXTRA_USER_ID = "anchor_user_id"
        private const val EXTRA_NICKNAME = "anchor_nickname"
        private const val EXTRA_HEAD = "anchor_head"
        /**
         * Callers must check for this result code rather than RESULT_OK, because finishWithResult
         * sets no other code.
         */
        const val RESULT_RESERVED_CHANGED = 4301

        fun intent(
            context: Context,
            streamId: String,
            title: String,
            cover: String,
            startTime: Long,
            reserved: Boolean,
            anchorUserId: String = "",
            anchorNickname: String = "",
            anchorHead: String = ""
        ): Intent = Intent(context, LiveNoticeActivity::class.java)
            .putExtra(EXTRA_STREAM_ID, streamId)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_COVER, cover)
            .putExtra(EXTRA_START, startTime)
            .putExtra(EXTRA_RESERVED, reserved)
            .putExtra(EXTRA_USER_ID, anchorUserId)
            .putExtra(EXTRA_NICKNAME, anchorNickname)
            .putExtra(EXTRA_HEAD, anchorHead)
    }

    /**
     * startTime is in seconds. changed turns true only after a successful reservation, and
     * submitting blocks overlapping reserve requests.
     */
    private var streamId: String = ""
    private var anchorUserId: String = ""
    private var anchorNickname: String = ""
    private var anchorHead: String = ""
    private var startTime: Long = 0
    private var reserved = false
    private var changed = false
    private var submitting = false

    private lateinit var tvReserve: TextView
    private lateinit var tvAnchor: TextView
    private lateinit var tvTime2: TextView
    private lateinit var tvTimeValue: TextView
    private lateinit var tvRoom: TextView
    private lateinit var tvRoomId: TextView
    private lateinit var loadingOverlay: View
    private lateinit var tvLoadingText: TextView
    /**
     * The Handler is bound to the main looper, so tick can write to views directly.
     */
    private val ticker = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            // startTime is in seconds, so the current time in milliseconds is divided by 1000.
            // With 3725 seconds left, this shows "1时02分05秒" and reposts itself. When rem reaches 0
            // or below, it stops reposting. A missing start extra (0) shows the started text at
            // once.
            val rem = startTime - System.currentTimeMillis() / 1000
            if (rem <= 0) tvTime2.text = "已开始"
            else { tvTime2.text = "倒计时：${fmtCountdown(rem)}"; ticker.postDelayed(this, 1000) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is drawn edge to edge, and the inset listener below pads the root's top by
        // the status bar height so content starts below the bar.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.activity_live_notice)
        val root = findViewById<View>(R.id.rootNotice)
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val sb = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.statusBars())
            v.setPadding(v.paddingLeft, sb.top, v.paddingRight, v.paddingBottom); insets
        }
        androidx.core.view.ViewCompat.requestApplyInsets(root)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.parseColor("#0F0F0F")
        // The light-status-bar bit is cleared here and also through the insets controller, so
        // status bar icons stay light on the dark bar.
        var sysUi = android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        sysUi = sysUi and android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = sysUi
        androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = false

        // Missing extras fall back to empty strings, 0 or false.
        streamId = intent.getStringExtra(EXTRA_STREAM_ID).orEmpty()
        anchorUserId = intent.getStringExtra(EXTRA_USER_ID).orEmpty()
        anchorNickname = intent.getStringExtra(EXTRA_NICKNAME).orEmpty()
        anchorHead = intent.getStringExtra(EXTRA_HEAD).orEmpty()
        startTime = intent.getLongExtra(EXTRA_START, 0)
        reserved = intent.getBooleanExtra(EXTRA_RESERVED, false)
        val cover = intent.getStringExtra(EXTRA_COVER).orEmpty()

        tvReserve = findViewById(R.id.tvNoticeReserve)
        tvAnchor = findViewById(R.id.tvNoticeAnchor)
        tvTime2 = findViewById(R.id.tvNoticeTime2)
        tvTimeValue = findViewById(R.id.tvNoticeTimeValue)
        tvRoom = findViewById(R.id.tvNoticeCoverTitle)
        tvRoomId = findViewById(R.id.tvNoticeRoomId)
        loadingOverlay = findViewById(R.id.loadingOverlay)
        tvLoadingText = findViewById(R.id.tvLoadingText)

        val iv = findViewById<ImageView>(R.id.ivNoticeCover)
        iv.load(cover) { error(R.drawable.bg_media_rounded) }
        tvRoom.text = "精彩直播 · 敬请期待"
        // An empty nickname or stream id is replaced with placeholder text so the line never shows
        // blanks.
        val nick = anchorNickname.ifEmpty { "主播" }
        val rid = streamId.ifEmpty { "待绑定" }
        tvRoomId.text = "$nick · 直播间ID：$rid"
        val fmt = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA)
        // The seconds value is converted to milliseconds for Date. For example, startTime 0
        // formats the epoch in the device time zone.
        tvTimeValue.text = fmt.format(Date(startTime * 1000)) + " 开始"
        findViewById<com.quasatro.youbo.ui.widget.SwitcherXView>(R.id.switchNoticeReminder)
            .setChecked(true, false)

        findViewById<View>(R.id.btnNoticeBack).setOnClickListener { finishWithResult() }
        // The click does nothing once reserved, and renderReserve also disables the button in that
        // state.
        tvReserve.setOnClickListener { if (!reserved) reserve() }
        tvAnchor.setOnClickListener { openAnchorHome() }
        renderReserve()
        ticker.post(tick)
    }

    /**
     * Pending ticks are removed so the Handler stops posting to views of a destroyed activity.
     */
    override fun onDestroy() { ticker.removeCallbacks(tick); super.onDestroy() }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() { finishWithResult() }

    /**
     * Without a successful reservation no result is set, so the caller gets the default canceled
     * result.
     */
    private fun finishWithResult() {
        if (changed) {
            setResult(RESULT_RESERVED_CHANGED, Intent()
                .putExtra(EXTRA_STREAM_ID, streamId)
                .putExtra(EXTRA_RESERVED, reserved))
        }
        finish()
    }

    /**
     * No path in this class sets reserved back to false, so once reserved, the button stays in its
     * disabled style.
     */
    private fun renderReserve() {
        if (reserved) {
            tvReserve.text = "已预约"
            tvReserve.isEnabled = false
            tvReserve.setBackgroundResource(R.drawable.bg_live_notice_action_secondary)
            tvReserve.setTextColor(Color.parseColor("#D9D9D9"))
        } else {
            tvReserve.text = "立即预约"
            tvReserve.isEnabled = true
            tvReserve.setBackgroundResource(R.drawable.bg_live_notice_action_primary)
            tvReserve.setTextColor(Color.WHITE)
        }
    }

    private fun openAnchorHome() {
        // isBlank also rejects whitespace-only ids, which get the toast instead of opening the
        // anchor page.
        if (anchorUserId.isBlank()) {
            ToastUtils.showToast(this, "暂无主播信息")
            return
        }
        AnchorHomeActivity.start(this, anchorUserId, anchorNickname, anchorHead)
    }

    /**
     * The submitting guard drops repeated taps while a request is in flight. Any exception thrown
     * by reservePreview counts as failure through runCatching, and its return value is not
     * inspected. Code after withContext resumes on the main thread, so views are updated there. If
     * the activity is destroyed first, lifecycleScope cancels the coroutine.
     */
    private fun reserve() {
        if (submitting) return
        submitting = true
        setReserveLoading(true)
        lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                runCatching { LegacyLiveClient.reservePreview(streamId, true) }.isSuccess
            }
            submitting = false
            if (ok) {
                reserved = true
                changed = true
                ToastUtils.showToast(this@LiveNoticeActivity, "预约成功，开播前会提醒你")
            } else {
                ToastUtils.showToast(this@LiveNoticeActivity, "操作失败，请稍后重试")
            }
            setReserveLoading(false)
        }
    }

    /**
     * Entering loading copies the disabled look and shows the overlay. Leaving it hides the
     * overlay and lets renderReserve apply the final reserved state.
     */
    private fun setReserveLoading(loading: Boolean) {
        if (loading) {
            tvReserve.isEnabled = false
            tvReserve.setBackgroundResource(R.drawable.bg_live_notice_action_secondary)
            tvReserve.setTextColor(Color.parseColor("#D9D9D9"))
            tvLoadingText.text = "正在创建预约请稍候..."
            loadingOverlay.visibility = View.VISIBLE
        } else {
            loadingOverlay.visibility = View.GONE
            renderReserve()
        }
    }

    /**
     * For s=90061 this gives d=1, h=1, m=1, sec=1, so "1天1时01分01秒". Hours appear whenever days do,
     * even at zero: s=86405 gives "1天0时00分05秒". Minutes and seconds are always padded, so s=65
     * gives "01分05秒".
     */
    private fun fmtCountdown(s: Long): String {
        val d = s / 86400; val h = s % 86400 / 3600; val m = s % 3600 / 60; val sec = s % 60
        val sb = StringBuilder()
        if (d > 0) sb.append("${d}天")
        if (d > 0 || h > 0) sb.append("${h}时")
        sb.append("%02d分".format(Locale.CHINA, m))
        sb.append("%02d秒".format(Locale.CHINA, sec))
        return sb.toString()
    }
}
