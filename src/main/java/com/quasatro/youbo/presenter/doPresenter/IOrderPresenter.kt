/*
 * Declares doRefresh and doLoad, each taking an Activity, status and pager.
 */
package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

interface IOrderPresenter {
    fun doRefresh(activity: Activity,status:Int,pager:Int)
    fun doLoad(activity: Activity,status:Int,pager:Int)
}
