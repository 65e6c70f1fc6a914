/*
 * Toggles the mini window's loading indicator from Media3 player events, hiding it once a frame
 * has rendered.
 */
package com.quasatro.youbo

import androidx.media3.common.Player
import com.quasatro.youbo.legacy.LiveMiniWindow

/** 悬浮小窗同播菊花：缓冲或空闲时显示，首帧渲染后隐藏。 */
class LiveRoomMiniPlayerListener internal constructor() : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Ready and ended states both clear the indicator.
        LiveMiniWindow.setLoading(playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE)
    }
    override fun onRenderedFirstFrame() {
        LiveMiniWindow.setLoading(false)
    }
}
