/*
 * Declares one call, doChangeActivity, that receives the current Activity.
 */
package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

interface IWelcomePresenter {
    fun doChangeActivity(activity: Activity)
}
