/*
 * Runs a countdown on a button. While it ticks, the button cannot be clicked and shows the
 * remaining seconds with the first two characters in red. When it finishes, the button text is
 * restored, the paired EditText is cleared and focused again, and the button becomes clickable.
 */
package com.quasatro.youbo.utils.tool

import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.EditText

class CountDownTimerUtils(millisInFuture: Long, countDownInterval: Long, val mTextView: Button?, private val identifyEt: EditText?)// 参数依次为总时长,和计时的时间间隔
    : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        mTextView!!.isClickable = false
        // Integer division rounds down, so 59400 ms left shows "59 秒".
        mTextView.text = (millisUntilFinished / 1000).toString() + " 秒"
        mTextView.setTextColor(Color.parseColor("#000000"))

        val spannableString = SpannableString(mTextView.text.toString())
        val span = ForegroundColorSpan(Color.RED)
        // The span covers indices 0 and 1. For 10 to 59 seconds that colors both digits. For "9 秒"
        // it colors the digit and the space after it.
        spannableString.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        mTextView.text = spannableString
    }

    override fun onFinish() {
        // If either view is null, nothing is reset, and the button stays unclickable from the last
        // tick.
        if (mTextView == null || identifyEt == null) {
            return
        } else {
            mTextView!!.text = "重新获取"
            mTextView!!.setTextColor(Color.parseColor("#000000"))
            identifyEt!!.setText("")

            identifyEt!!.isFocusable = true
            identifyEt!!.isFocusableInTouchMode = true
            identifyEt!!.requestFocus()

            mTextView!!.isClickable = true
        }
    }
}
