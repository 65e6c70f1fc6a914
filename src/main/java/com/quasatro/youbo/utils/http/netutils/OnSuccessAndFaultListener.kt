package com.quasatro.youbo.utils.http.netutils

/**
 * What the OnSuccess*Sub subscribers report: the answer's text, or the failure's message, with the item
 * the caller gave its request.
 */
interface OnSuccessAndFaultListener {
    fun onSuccess(result: String?, item: Int)

    fun onFault(errorMsg: String?, item: Int)
}
