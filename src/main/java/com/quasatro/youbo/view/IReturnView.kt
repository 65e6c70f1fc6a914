/*
 * A single callback, onMsgResult, that delivers one string result.
 */
package com.quasatro.youbo.view

interface IReturnView {
    fun onMsgResult(result: String)
}
