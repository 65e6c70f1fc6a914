/*
 * Requests transient music-stream audio focus from the system so other players pause, and gives it
 * up later. startSound lazily creates the AudioManager and a listener and keeps both in fields.
 * stopSound reuses that stored listener, so it must come after startSound or the !! throws.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.content.Context
import android.media.AudioManager

/**
 * 作用:音频焦点处理
 */
class StopOtherSoundHelper(var activity: Activity) {
    var mAudioManager: AudioManager? = null      //音频管理
    var mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null  //音频处理监听器

    private fun requestTheAudioFocus(): Int {
        if (mAudioManager == null) {
            mAudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (mAudioFocusChangeListener == null) {
            // The listener ignores focus changes; abandoning focus is matched by this same
            // listener instance.
            mAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { }
        }
        // 获得音频焦点，GAIN表示一直获取，GAIN_TRANSIENT表示暂时获取,过一会释放
        return mAudioManager!!.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

    }

    /**
     * The parameter shadows the field of the same name; only a listener that was used in the
     * request can release focus.
     */
    private fun releaseTheAudioFocus(mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener?) {
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            // 放弃音频焦点
            mAudioManager!!.abandonAudioFocus(mAudioFocusChangeListener)
        }
    }

    fun startSound() {
        // 获得音频,静音其他
        requestTheAudioFocus()
    }

    fun stopSound() {
        // 失去音频焦点
        releaseTheAudioFocus(mAudioFocusChangeListener!!)
    }

}
