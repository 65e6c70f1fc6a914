/*
 * Declares onTick, which receives the remaining milliseconds, plus the onFinish and onInite hooks.
 */
package com.quasatro.youbo.view

interface DownTimeView {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
    fun onInite()
}
