/*
 * Two separate string result callbacks, onMsgResult and onMsgTwoResult.
 */
package com.quasatro.youbo.view

interface IReturnTwoView {
    fun onMsgResult(result: String)
    fun onMsgTwoResult(result: String)
}
