/*
 * Counts down two minutes on the send-code button, showing the remaining whole seconds each tick,
 * then re-enables it labelled 发送验证码.
 */
package com.quasatro.youbo

import android.os.CountDownTimer
import android.widget.TextView

class RegisterActivityStartCountdown(private val button: TextView) : CountDownTimer(120_000L, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = "发送验证码"
    }
}
