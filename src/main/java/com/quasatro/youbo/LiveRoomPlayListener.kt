/*
 * Reacts to Tencent VOD player events by updating the live room activity's status overlay and
 * resuming playback when it finishes.
 */
package com.quasatro.youbo

import android.os.Bundle
import android.util.Log
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer

class LiveRoomPlayListener internal constructor(
    private val activity: LiveRoomActivity,
    private val vod: TXVodPlayer
) : ITXVodPlayListener {

    override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
        // Any event code not listed below falls through with no action.
        when (event) {
            // 播放出错：提示信号中断
            -2302, -2301 -> {
                Log.e("LiveRoom", "播放中断: $event")
                activity.showState("直播信号中断，正在重试…", true)
            }
            // 开始出画面：隐藏状态提示
            2003, 2004 -> {
                activity.hideState()
            }
            // 播放结束：继续播放
            2006 -> {
                // Resumes the player given to the constructor, not the callback's player argument.
                vod.resume()
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer, status: Bundle) {}
}
