/*
 * Requests the shop VIP display data with the user token and forwards each result or failure to
 * the view, tagged with the caller's item number.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

import io.reactivex.Observable

import okhttp3.ResponseBody

/**
 *
 * 店铺会员
 *
 */
class ShopVipPresenter(var iReturnItemView:IReturnItemFailView, override val basecontext: Activity): HttpItemPresenter,
        HttpBaseListRequestUtil {
    /**
     * The item number lets the view tell which call failed; a null message reaches it as the text
     * "null" through toString.
     */
    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item,errorMsg.toString())
    }

    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item, result.toString())

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val observable: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_VSHOP_DISPLAY_VIP, map, BaseApplication.USERTOKEN)
        // Only the first request shows the loading indicator
        getJson(observable,this,item,isShow)
        // Reset only after getJson has received the current flag, so the first call still passes
        // true.
        isShow = false
    }

    var isShow :Boolean =true

}
