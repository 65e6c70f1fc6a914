/*
 * Splash screen that prepares app state and then routes the user onward. onCreate loads the
 * layout, shifts the top view below any display notch, sets the API URL and app status, and clears
 * saved user info unless a new-login flag is stored. It then hands off to WelcomePresenter.
 * onLoginResult opens either the main or the guide screen and closes this one.
 */
package com.quasatro.youbo.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.presenter.WelcomePresenter
import com.quasatro.youbo.utils.killapp.AppStatusManager
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.view.IWelcomeView
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import notchtools.geek.com.notchtools.NotchTools
import notchtools.geek.com.notchtools.core.NotchProperty
import notchtools.geek.com.notchtools.core.OnNotchCallBack

class WelcomeActivity: AppCompatActivity(), IWelcomeView , ConstantStringUtils {

    /**
     * Reads and writes go through a preference delegate under STR_SID, which yields an empty
     * string when nothing is stored.
     */
    var token: String by mPreferenceDelegates.preference(this,STR_SID,"")

    override fun onLoginResult(result: Boolean?) {
        // A null result throws here; true opens MainActivity, false opens GuideActivity.
        if (result!!){
            startActivity(Intent(this,MainActivity::class.java))
        }else{
            startActivity(Intent(this,GuideActivity::class.java))
        }
        // Finishing removes the welcome screen, so Back from the next screen does not return to
        // it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // This must come after setContentView, because the notch callback looks up back_view in
        // the loaded layout.
        setFullSreen()
        BaseApplication.apiHelpter!!.setUrl(this)
        AppStatusManager.getInstance().setAppStatus(1)
        // The flag defaults to false, so with no saved value the stored user info is cleared.
        var isNewLogin: Boolean by mPreferenceDelegates.preference(this,STR_ISNEWLOGIN,false)
        if (!isNewLogin) {
            UserInfoHelper(this).cleanUserInfo()
        }
        WelcomePresenter(this).doChangeActivity(this)
        LogHelper.setDebugMode(false)
        LogHelper.d("token","token===" + if (BaseApplication.USERTOKEN.isNullOrEmpty()) "empty" else "set")
    }


    fun setFullSreen(){
        NotchTools.getFullScreenTools().fullScreenUseStatus(this, object : OnNotchCallBack {
            override fun onNotchPropertyCallback(property: NotchProperty) {
                val marginTop = property.marginTop //获取到刘海位置的高度
                val params: FrameLayout.LayoutParams = findViewById<RelativeLayout>(R.id.back_view).getLayoutParams() as FrameLayout.LayoutParams
                // The notch height is added to the existing margin, for example 20 plus 80 gives
                // 100.
                params.topMargin += marginTop
                findViewById<RelativeLayout>(R.id.back_view).setLayoutParams(params)
            }
        })
    }

    /**
     * 长日志打印
     */
    fun setLongLog(){
        val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)//是否显示线程信息
                .methodCount(4)//要显示的方法行数
                .methodOffset(4)
                .tag("result_info")//每个日志的全局标记
                .build()
        // Each call registers another adapter with Logger.
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }
}
