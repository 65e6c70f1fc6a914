/*
 * Switches a live preview into a side-by-side PK layout. startWith fetches the peer room's play
 * URL on the IO dispatcher, then shrinks the preview to the left half and adds a peer video view,
 * a name label and a looping player on the right. The pending job and the running flag gate both
 * methods. stop cancels the fetch and, once running is true, removes the added views and restores
 * the preview to full size.
 */
package com.quasatro.youbo.legacy

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主播 PK：左右分屏 — 左半区为我的预览，右半区播放对方主播视频。
 */
class LivePkVideo(
    private val act: AppCompatActivity,
    private val preview: com.tencent.rtmp.ui.TXCloudVideoView,
    private val myRoomId: String
) {
    private var peerView: com.tencent.rtmp.ui.TXCloudVideoView? = null
    private var nameLabel: TextView? = null
    private var player: TXVodPlayer? = null
    private var running = false
    private var pending: Job? = null

    /**
     * Converts dp to pixels and rounds to nearest; at density 1.5, dp(6) is 6*1.5+0.5 = 9.5,
     * truncated to 9.
     */
    private fun dp(v: Int) = (v * act.resources.displayMetrics.density + 0.5f).toInt()

    fun startWith(peerRoomId: String, peerName: String = "") {
        // Ignores the call while a session is live or a fetch is in flight, for a blank id, or
        // when the peer is this room itself.
        if (running || pending?.isActive == true || peerRoomId.isBlank() || peerRoomId == myRoomId) return
        // Without a parent there is nowhere to add the peer view, so nothing starts.
        val parent = preview.parent as? ViewGroup ?: return
        pending = act.lifecycleScope.launch {
            val url = withContext(Dispatchers.IO) {
                // Any exception from the fetch becomes an empty URL, which the check below turns
                // into a silent no-op.
                runCatching { LegacyLiveClient.liveRoomPlayUrl(peerRoomId) }.getOrDefault("")
            }
            if (url.isBlank()) {
                // 拉流地址为空则不播放
                return@launch
            }

            // 我的预览：左半区
            val half = preview.layoutParams as? FrameLayout.LayoutParams
                ?: FrameLayout.LayoutParams(0, 0)
            // Both halves use the parent's current width; a 1080 px parent gives each view 540 px.
            half.width = parent.width / 2
            half.height = ViewGroup.LayoutParams.MATCH_PARENT
            half.gravity = Gravity.START
            half.leftMargin = 0
            preview.layoutParams = half
            preview.requestLayout()

            // 对方主播视频：右半区
            val pv = com.tencent.rtmp.ui.TXCloudVideoView(act)
            val lp = FrameLayout.LayoutParams(parent.width / 2, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.gravity = Gravity.END
            // The parent is a FrameLayout here, so START and END gravity place the two half-width
            // views side by side.
            parent.addView(pv, lp)
            peerView = pv

            nameLabel = TextView(act).apply {
                text = peerName.ifBlank { "对方主播" }
                textSize = 12f
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(dp(6), dp(4), dp(6), dp(4))
                setBackgroundColor(0x99000000u.toInt())
            }
            parent.addView(nameLabel, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = dp(120)
                rightMargin = dp(8)
            })

            player = TXVodPlayer(act).apply {
                setLoop(true)
                setAutoPlay(true)
                setRenderMode(1)
                setPlayerView(pv)
                startPlay(url)
            }
            // This is set only after playback starts. A stop() call made while the URL is still
            // loading cancels the pending fetch.
            running = true
        }
    }

    fun stop() {
        pending?.cancel()
        pending = null
        if (!running) return
        // A throwing stopPlay must not stop the views below from being removed.
        runCatching { player?.stopPlay(false) }
        player = null
        peerView?.parent?.let { (it as? ViewGroup)?.removeView(peerView) }
        peerView = null
        nameLabel?.parent?.let { (it as? ViewGroup)?.removeView(nameLabel) }
        nameLabel = null
        if (preview.parent is ViewGroup) {
            // Fresh MATCH_PARENT params also drop the START gravity and half width that startWith
            // set.
            preview.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            preview.requestLayout()
        }
        running = false
    }
}
