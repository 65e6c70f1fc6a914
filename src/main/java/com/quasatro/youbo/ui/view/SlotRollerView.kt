package com.quasatro.youbo.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import java.util.Random

/** One window of the slot machine: shows a two-digit number, or spins through numbers while rolling. */
class SlotRollerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val random = Random()
    private var spinner: ValueAnimator? = null

    init {
        gravity = Gravity.CENTER
    }

    fun setNumber(number: String) {
        text = number
    }

    fun setCustomText(value: String) {
        text = value
    }

    fun startRolling() {
        spinner?.cancel()
        spinner = ValueAnimator.ofInt(0, 99).apply {
            duration = 100
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { text = String.format("%02d", random.nextInt(99) + 1) }
            start()
        }
    }

    fun stopRolling(target: String) {
        spinner?.cancel()
        spinner = null
        text = target
    }

    override fun onDetachedFromWindow() {
        spinner?.cancel()
        super.onDetachedFromWindow()
    }
}
