/*
 * A single result callback that carries a position and a string.
 */
package com.quasatro.youbo.view

interface IReturnItemView {
    fun onMsgResult(position: Int,result: String)
}
