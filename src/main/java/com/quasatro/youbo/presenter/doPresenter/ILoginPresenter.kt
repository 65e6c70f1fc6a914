/*
 * Declares doLogin with phone and msgCode, and sendCode with phone alone.
 */
package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

interface ILoginPresenter {
    fun doLogin(activity: Activity,phone:String,msgCode:String)
    fun sendCode(activity:Activity,phone:String)
}
