/*
 * Plays a looping raw ringtone through a single shared MediaPlayer until stop() releases it.
 * Unless preserveCallAudio is set, start first switches the audio mode to ringtone with the
 * speaker on. Neither start nor stop puts the audio mode back; restoreCallAudioRouting returns it
 * to communication mode with the speaker once ringing ends.
 */
package com.quasatro.youbo.rtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import com.quasatro.youbo.R

/** 通话邀请响铃，循环播放直到调用 [stop]。 */
object RtcInviteRingtone {
    /**
     * The only live player; it is null whenever nothing is ringing or the last start failed.
     */
    private var player: MediaPlayer? = null

    fun start(context: Context) = start(context, preserveCallAudio = false)

    fun start(context: Context, preserveCallAudio: Boolean) =
        start(context, preserveCallAudio, forceRestart = false)

    fun start(context: Context, preserveCallAudio: Boolean = false, forceRestart: Boolean = false) {
        // Without forceRestart a ringtone that is already playing is left alone; otherwise any
        // previous player is stopped and released before a new one is built.
        if (!forceRestart && player?.isPlaying == true) return
        stop()
        var created: MediaPlayer? = null
        try {
            val app = context.applicationContext
            val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // preserveCallAudio leaves the mode and speaker untouched, so audio routing for a call
            // already in progress is not switched to ringtone.
            if (!preserveCallAudio) {
                am.mode = AudioManager.MODE_RINGTONE
                am.isSpeakerphoneOn = true
            }
            val mp = MediaPlayer().also { created = it }
            val afd = app.resources.openRawResourceFd(R.raw.phone_ringing) ?: return
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
            afd.close()
            mp.isLooping = true
            mp.setVolume(1f, 1f)
            mp.prepare()
            mp.start()
            player = mp
        } catch (_: Throwable) {
            // On any failure the half-built player is released and player stays null, so isPlaying
            // checks see nothing ringing.
            runCatching { created?.release() }
            player = null
        }
    }

    fun stop() {
        val mp = player ?: return
        // player is cleared before stopping, so later calls never reach an instance that is being
        // released.
        player = null
        runCatching { if (mp.isPlaying) mp.stop() }
        runCatching { mp.release() }
    }

    /** 响铃结束后恢复通话模式与扬声器。 */
    fun restoreCallAudioRouting(context: Context) {
        runCatching {
            val am = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            am.mode = AudioManager.MODE_IN_COMMUNICATION
            am.isSpeakerphoneOn = true
            // On Android 12 and later the built-in speaker is also chosen as the communication
            // device when the system lists it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val speaker = am.availableCommunicationDevices.firstOrNull {
                    it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                }
                speaker?.let { am.setCommunicationDevice(it) }
            }
        }
    }
}
