package com.quasatro.youbo

import android.animation.ValueAnimator
import android.media.MediaRecorder
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Counts down a 60-second recording limit, ticking every second. When it runs out, the recording
 * is finished and sent automatically. The Ref holders are shared with the caller, so changes are
 * seen on both sides.
 */
private class RecordCountdownTimer(
    private val recordCountdownText: TextView,
    private val activity: ChatActivity,
    private val audioOutputPath: Ref.ObjectRef<String?>,
    private val recordStatusText: TextView,
    private val isRecordingAudio: Ref.BooleanRef,
    private val amplitudeHandler: Ref.ObjectRef<Handler?>,
    private val amplitudeRunnable: Ref.ObjectRef<Runnable?>,
    private val mediaRecorder: Ref.ObjectRef<MediaRecorder?>,
    private val recordOverlay: View,
    private val btnReleaseToSend: Button,
    private val recordStatusContainer: LinearLayout,
    private val cancelIsHighlighted: Ref.BooleanRef,
    private val btnCancelSend: Button,
    private val cancelExpandedPaddingH: Int,
    private val cancelDefaultPaddingH: Int,
    private val cancelPaddingAnimator: Ref.ObjectRef<ValueAnimator?>,
) : CountDownTimer(60000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division floors: 9999 ms left shows 9s, never 10s.
        val secondsLeft = (millisUntilFinished / 1000).toInt()
        recordCountdownText.text = "${secondsLeft}s"
        // Vibrate on each of the last ten seconds
        if (secondsLeft in 1..10) vibrateRecordTick(activity)
    }
    override fun onFinish() {
        autoFinishRecordingAndSend(
            audioOutputPath, activity, recordStatusText, recordCountdownText, isRecordingAudio,
            amplitudeHandler, amplitudeRunnable, mediaRecorder, recordOverlay, btnReleaseToSend,
            recordStatusContainer, cancelIsHighlighted, btnCancelSend, cancelExpandedPaddingH,
            cancelDefaultPaddingH, cancelPaddingAnimator
        )
    }
}
