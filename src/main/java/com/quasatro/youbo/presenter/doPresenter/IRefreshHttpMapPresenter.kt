/*
 * Declares doRefresh and doLoad, each given an Activity, a String-to-String HashMap and pager.
 */
package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

interface IRefreshHttpMapPresenter {
    fun doRefresh(activity: Activity,info:HashMap<String,String>,pager:Int)
    fun doLoad(activity: Activity,info:HashMap<String,String>,pager:Int)
}
