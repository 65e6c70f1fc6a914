/*
 * Declares doRefresh and doLoad, each given an Activity, info string and pager.
 */
package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

interface IRefreshHttpPresenter {
    fun doRefresh(activity: Activity,info:String,pager:Int)
    fun doLoad(activity: Activity,info:String,pager:Int)
}
