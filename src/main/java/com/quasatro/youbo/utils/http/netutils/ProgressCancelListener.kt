package com.quasatro.youbo.utils.http.netutils

/** A request that can be dropped when its progress dialog is cancelled. */
interface ProgressCancelListener {
    fun onCancelProgress()
}
