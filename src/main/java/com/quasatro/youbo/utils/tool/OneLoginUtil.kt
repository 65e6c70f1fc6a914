/*
 * Drives a one-key phone login: start asks for the phone-state permission, themes and opens the
 * SDK's auth page, and sends the token result to the server as a login or WeChat-binding request.
 * The server reply arrives in onMsgResult. That method sends unregistered numbers to shop-owner
 * binding, and saves user info and opens the main screen for registered ones. onFail and a failed
 * page launch both fall back to the phone login screen. userInfo and presenter are only created in
 * start, so the callbacks depend on start having run first.
 */
package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.google.gson.Gson
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.model.OneLoginBean
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.ui.activity.BindShopOwnerActivity
import com.quasatro.youbo.ui.activity.PhoneLoginActivity
import com.quasatro.youbo.utils.view.OneLoginConfigUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.UserInfoHelper
import com.quasatro.youbo.view.IReturnFailHttpView
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

import java.util.HashMap

class OneLoginUtil(var activity: Activity): IReturnFailHttpView, ConstantStringUtils, ConstantIntUtils{
    var userType: UserType? = null
    var userInfo: UserInfoHelper? = null
    var presenter: LivePresenter? = null
    var gson = Gson()
    init {
        BaseApplication.isfistBoolean = true
        //删除推送别名
        JPushInterface.deleteAlias(activity,1)
    }
    /**
     * A success code branches on is_register. Any value other than 0 or 1 does nothing, and any
     * other code shows the server message as a toast.
     */
    override fun onMsgResult(item: Int, result: String) {
        var oneBean = gson.fromJson<OneLoginBean.MainData>(result, OneLoginBean.MainData::class.java)
        if (oneBean.code == code_New_OK){
            if (oneBean.data.is_register == 0){
                //未注册
                val intent = Intent(activity, BindShopOwnerActivity::class.java)
                intent.putExtra(STE_TBB_CODE, oneBean.data.tbb_code)
                intent.putExtra(STR_PHONE, oneBean.data.user_phone)
                activity.startActivity(intent)
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }else if (oneBean.data.is_register == 1){
                //该手机号已注册
                var bean = gson.fromJson<PhoneLoginBean.MainData>(result, PhoneLoginBean.MainData::class.java)
                // Throws if start has not set userInfo yet.
                userInfo!!.setUserInfo(bean)//保存用户信息
                val intent = Intent(activity, MainActivity::class.java)
                // CLEAR_TOP removes any activities above an existing MainActivity, so the login
                // screens do not stay on the back stack.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(intent)
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }
        }else{
            ToastCommonUtils.showCommonToast(activity,oneBean.message)
        }
    }

    override fun onFail(item: Int, result: String) {
        //请求失败时改用手机号登录页
        activity.startActivity(Intent(activity, PhoneLoginActivity::class.java))
        // Closes the auth page so it does not remain under the phone login screen.
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    /**
     * 一键登录
     */
    fun start(context: Context, userType: UserType,datamap:HashMap<String,String>){
        this.userType = userType
        userInfo = UserInfoHelper(activity)
        presenter = LivePresenter(this,activity)
        //请在使用前，发起android.Manifest.permission.READ_PHONE_STATE权限申请
        Acp.getInstance(context).request(AcpOptions.Builder().setPermissions(android.Manifest.permission.READ_PHONE_STATE).build(),
            object : AcpListener{
                override fun onGranted() {
                    // The theme is set before openLoginAuth, so the page it opens uses the layout
                    // built for this userType and datamap.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(OneLoginConfigUtils.getUiConfig(activity, userType,datamap))
                    // The first callback reports whether the page opened, and any code other than
                    // 1000 counts as failure. The second callback receives the user's auth result.
                    OneKeyLoginManager.getInstance().openLoginAuth(false, 10, { code, result ->
                        if (code != 1000){
                            //授权页拉起失败时改用手机号登录页
                            val intent = Intent(activity, PhoneLoginActivity::class.java)
                            // NEW_TASK is set because the start comes from a plain Context, which
                            // may not be an Activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    }
                    ) { code, result ->
                        if (code == 1000) {
                            if (UserType.LOGIN == userType) {
                                //一键登录的结果回调
                                val map = gson.fromJson(result, HashMap::class.java) as HashMap<String, String>
                                presenter!!.doHttp(activity, "lv/login/login-by-flash", map, 0)
                            }else if (UserType.BINDING == userType){
                                var map = gson.fromJson(result, HashMap::class.java) as HashMap<String, String>
                                // A missing key in datamap becomes the string "null" through
                                // toString.
                                map[STR_UNIONID] = datamap[STR_UNIONID].toString()
                                map[STR_OPENID] = datamap[STR_OPENID].toString()
                                map[STR_IS_NEW] = "1"
                                presenter!!.doHttp(activity, "lv/login/binding-wechat-by-flash", map, 0)
                            }
                        } else {
                            // On a failed or cancelled authorisation, only the auth page is closed
                            // and no request is sent.
                            OneKeyLoginManager.getInstance().finishAuthActivity()
                        }
                    }
                }
                // If the permission is denied, nothing happens, so no login page is shown.
                override fun onDenied(permissions: MutableList<String>?) {
                }
            })
    }
}
