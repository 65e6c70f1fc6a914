/*
 * One result callback that carries a position, an integer cont and a string.
 */
package com.quasatro.youbo.view

interface IReturnItemContView {
    fun onMsgResult(position: Int,cont : Int, result: String)
}
