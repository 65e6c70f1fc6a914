/*
 * Failure and result callbacks, each of which carries a position along with its string.
 */
package com.quasatro.youbo.view

interface IReturnFailHttpView {
    fun onFail(position: Int, result: String)
    fun onMsgResult(position: Int, result: String)
}
