/*
 * Declares a single doHttp request that takes only the calling Activity.
 */
package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

/**
 * 获取不同的地址数据{@link HttpAdressConstant#DataAllType}
 **/
interface HttpPresenter {
    fun doHttp(activity: Activity)
}
