/*
 * Counts down talTime in one-second ticks and passes each tick and the finish to a DownTimeView.
 */
package com.quasatro.youbo.utils.tool

import android.os.CountDownTimer

import com.quasatro.youbo.view.DownTimeView

class CountDownTimeUtil(talTime:Long) :CountDownTimer(talTime,1000) {
    lateinit var resultClik: DownTimeView


    /**
     * Call this before start(), because the callbacks read the lateinit field and throw if it has
     * not been set.
     */
    fun setClik(resultClik: DownTimeView) {
        resultClik.onInite()
        this.resultClik = resultClik
    }


    override fun onFinish() {
        resultClik.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        resultClik.onTick(millisUntilFinished)
    }

}
