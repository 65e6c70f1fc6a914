/*
 * Reads a stored boolean flag through a preference delegate, then hands it to the welcome view
 * after a two-second delay.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import android.os.Handler
import com.quasatro.youbo.presenter.doPresenter.IWelcomePresenter
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.view.IWelcomeView

class WelcomePresenter(private var iWelcomeView: IWelcomeView) : IWelcomePresenter, ConstantStringUtils{

    override fun doChangeActivity(activity: Activity){

        //读取数据
        var isGuide: Boolean by mPreferenceDelegates.preference(activity, STR_ISGUIDE, false)

        // The no-argument Handler posts to the calling thread's Looper, so the callback runs on
        // that thread.
        Handler().postDelayed(Runnable {
            // The delegated property is read here, when the Runnable runs, not when it is posted.
            iWelcomeView.onLoginResult(isGuide)
        }, 2000)
    }
}
