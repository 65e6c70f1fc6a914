/*
 * Looks up a shop by phone number and shop code for the bind-shop-owner flow. doLogin posts a form
 * map to the shared API and hands the observable, this presenter and a tag to
 * getJsonProgressDialog, and onSuccess passes the result text and tag on to the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.presenter.doPresenter.ILoginPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

//绑定店主的数据请求
class BindShopOwnerPresenter(private var iReturnItemView: IReturnItemView, override val basecontext: Activity) : ILoginPresenter, HttpBaseRequestUtil {

    override fun sendCode(activity: Activity, phone: String) {
        //该功能无需发送
    }

    override fun doLogin(activity: Activity, phone: String, invitationCode: String) {
        //根据手机号和店铺码查询店铺
        val map = HashMap<String, String>()
        map[STR_PHONE] = phone
        // The invitationCode argument is sent as the shop code.
        map[STR_SHOP_CODE] = invitationCode
        // The act entry names the lookup to run at that URL.
        map[STR_ACT] = STR_SELECT_SHOP_BY_CODE
        val observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_SIGNIN_NEW, map)
        // int_ONE returns as item in onSuccess.
        getJsonProgressDialog(activity, observable, this, int_ONE)
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result becomes the string "null" through toString.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * Nothing happens here, so the view gets no callback on failure.
     */
    override fun onFault(errorMsg: String?, item: Int) {

    }
}
