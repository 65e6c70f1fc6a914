/*
 * Failure and result callbacks tagged with a position, with the same signatures as
 * IReturnFailHttpView.
 */
package com.quasatro.youbo.view

interface IReturnItemFailView {
    fun onFail(position: Int,result: String)
    fun onMsgResult(position: Int,result: String)
}
