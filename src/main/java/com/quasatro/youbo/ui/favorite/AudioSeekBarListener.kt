/*
 * Updates the current-time label while the user drags the audio seek bar: the bar's progress
 * becomes a position in milliseconds within the audio, formatted by the adapter. It also reads the
 * message's play state from AudioPlayerManager when a drag starts.
 */
package com.quasatro.youbo.ui.favorite

import android.widget.SeekBar

import com.quasatro.youbo.utils.AudioPlayerManager

// 音频进度条拖动监听器
class AudioSeekBarListener(
    private val durationMillis: Long,
    private val holder: FavoriteMessageAdapter.ViewHolder,
    private val adapter: FavoriteMessageAdapter,
    private val audioPlayerManager: AudioPlayerManager,
    private val messageId: String
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress is read as a percentage, so progress 25 with durationMillis 240000 gives
            // 60000 ms; Int times Long gives a Long, and the division drops any remainder.
            val currentMillis = (progress * durationMillis / 100)
            holder.tvCurrentTime.text = adapter.formatTime(currentMillis)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val audioInfo = audioPlayerManager.getAudioInfo(messageId)
        if (audioInfo?.playState == AudioPlayerManager.PlayState.PLAYING) {
            holder.seekBarAudio.isEnabled = true
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) { }
}
