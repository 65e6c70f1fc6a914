/*
 * Opens a customer-service chat. starIMkit checks the stored IM user id and password and then
 * calls the handler directly. The handler shows a progress dialog and logs in through the
 * application's IM core. On success it opens the chatting activity for a fixed contact; on error
 * it shows a toast. setLoginIM runs the same login with no feedback.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

import com.alibaba.mobileim.YWLoginParam
import com.alibaba.mobileim.channel.event.IWxCallback
import com.alibaba.mobileim.conversation.EServiceContact
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils

/**
 * 打开Kit工具类
 */

class IMKitHelper(var activity: Activity) : ConstantStringUtils {

    var progressDialog: CustomProgressDialog? = null
    /**
     * Both credentials come from mPreferenceDelegates.preference with an empty-string default, so
     * an unset value fails the check in starIMkit.
     */
    var imUserId: String by mPreferenceDelegates.preference(activity, STR_IMUSERID, "")
    var imPassword: String by mPreferenceDelegates.preference(activity, STR_IMPASSWORD, "")

    /**
     * 初始IM kit相関部分
     */
    fun starIMkit() {
        // If either credential is empty, only a toast is shown and no login starts.
        if (!StringUtils.isEmpty(imUserId!!) && !StringUtils.isEmpty(imPassword!!)) {
            val message=Message()
            // handleMessage is called directly rather than posted, so the login starts at once on
            // the caller's thread and the empty Message is never read.
            hander.handleMessage(message)
        }else ToastCommonUtils.showCommonToast(activity,"您的参数有误，请联系我们!")
    }

     var hander=@SuppressLint("HandlerLeak") object: Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            progressDialog= CustomProgressDialog(activity)
            progressDialog!!.show()
            // With no IM core there is nothing to log into, so the dialog is closed without any
            // message.
            if (BaseApplication.app!!.getImCore()==null){
                progressDialog!!.dismiss()
                return
            }
            val loginService = BaseApplication.app!!.getImCore()!!.loginService
            val loginParam = YWLoginParam.createLoginParam(imUserId!!, imPassword!!)
            loginService ?: return
//调用SDK的登录API开始登录
            loginService.login(loginParam, object : IWxCallback {

                override fun onSuccess(vararg arg0: Any) {
                    progressDialog!!.dismiss()
                    var eServiceContact:EServiceContact=EServiceContact("抱抱微店",0)
                    eServiceContact.needByPass=false
                    // The chat screen comes from the application's IM kit for the contact built
                    // just above.
                    var chattingActivityIntent=BaseApplication.app!!.getmIMKit()!!.getChattingActivityIntent(eServiceContact)
                    activity.startActivity(chattingActivityIntent)
                }

                override fun onProgress(arg0: Int) {

                }

                override fun onError(arg0: Int, arg1: String?) {
                    // The dismissal and toast are posted to the UI thread, whichever thread the
                    // SDK uses for this callback.
                    activity.runOnUiThread {
                        progressDialog?.dismiss()
                        ToastCommonUtils.showCommonToast(activity, "登录失败，请稍后重试!")
                    }
                }
            })
        }
    }
    /**
     * Uses the same stored credentials but skips the empty check, the dialog and the chat screen.
     * Both outcomes are ignored, and a missing IM core or login service ends it silently.
     */
    fun setLoginIM(){
        val loginService = BaseApplication.app!!.getImCore()?.loginService
        val loginParam = YWLoginParam.createLoginParam(imUserId!!, imPassword!!)
        loginService ?: return
        //调用SDK的登录API开始登录
        loginService.login(loginParam, object : IWxCallback {

            override fun onSuccess(vararg arg0: Any) {
            }

            override fun onProgress(arg0: Int) {

            }

            override fun onError(arg0: Int, arg1: String?) {

            }
        })
    }
}
