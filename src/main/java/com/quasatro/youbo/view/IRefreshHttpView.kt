/*
 * Two string result callbacks, onMsgLoad and onMsgRefresh, kept apart as separate methods.
 */
package com.quasatro.youbo.view

interface IRefreshHttpView {
    fun onMsgLoad(result: String)
    fun onMsgRefresh(result: String)
}
