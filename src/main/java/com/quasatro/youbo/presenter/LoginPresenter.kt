package com.quasatro.youbo.presenter

import android.app.Activity
import com.google.gson.Gson
import com.quasatro.youbo.model.PhoneLoginBean
import com.quasatro.youbo.presenter.doPresenter.ILoginPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.ILoginView
import java.util.HashMap

//手机号验证码登录的数据请求
class LoginPresenter(private var iLoginView: ILoginView, override val basecontext: Activity) : ILoginPresenter, HttpBaseRequestUtil {

    /** Asks the site to text a sign-in code to the phone; a sent code starts the view's count-down. */
    override fun sendCode(activity: Activity, phone: String) {
        val map = HashMap<String, String>()
        map[STR_PHONE] = phone
        getJson(HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_SMS_NEW, map), this, int_ZREO)
    }

    /** Signs in with the phone and the texted code; the answer tells a registered account from a new one. */
    override fun doLogin(activity: Activity, phone: String, msgCode: String) {
        val map = HashMap<String, String>()
        map[STR_PHONE] = phone
        map[STR_CODE] = msgCode
        getJsonProgressDialog(activity, HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_SIGNIN_NEW, map), this, int_ONE)
    }

    override fun onSuccess(result: String?, item: Int) {
        val bean = Gson().fromJson(result, PhoneLoginBean.MainData::class.java)
        if (bean == null || bean.status.succeed != int_ONE) {
            iLoginView.onFail(item, result.toString())
        } else if (item == int_ZREO) {
            iLoginView.onMsgResult(true)
        } else {
            iLoginView.onLoginResult(bean)
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iLoginView.onFail(item, errorMsg.toString())
    }
}
