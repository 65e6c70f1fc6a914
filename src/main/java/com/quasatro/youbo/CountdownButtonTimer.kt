/*
 * Counts a TextView down in one-second ticks showing remaining seconds, then re-enables it and
 * restores the send-code label.
 */
package com.quasatro.youbo

import android.os.CountDownTimer
import android.widget.TextView

class CountdownButtonTimer(millisInFuture: Long, private val button: TextView) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = "获取验证码"
    }
}
