/*
 * Declares onFail with a position and text, onLoginResult with PhoneLoginBean.MainData, and
 * onMsgResult with a Boolean.
 */
package com.quasatro.youbo.view

import com.quasatro.youbo.model.PhoneLoginBean

interface ILoginView {
    fun onFail(position : Int, result: String)

    fun onLoginResult(result: PhoneLoginBean.MainData)

    fun onMsgResult(result: Boolean)
}
