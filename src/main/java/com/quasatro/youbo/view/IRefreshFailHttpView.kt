/*
 * Three string callbacks, onFail, onMsgLoad and onMsgRefresh; it adds onFail to the pair in
 * IRefreshHttpView.
 */
package com.quasatro.youbo.view

interface IRefreshFailHttpView {
    fun onFail(result: String)
    fun onMsgLoad(result: String)
    fun onMsgRefresh(result: String)
}
