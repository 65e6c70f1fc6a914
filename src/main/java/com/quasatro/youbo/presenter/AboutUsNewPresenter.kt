/*
 * Requests shop-help content for an act value, picking the plain or token-bearing call by login
 * state, and passes each result string with its item number to the view's onMsgResult.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import okhttp3.ResponseBody

class AboutUsNewPresenter(private var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpItemContPresenter, HttpBaseRequestUtil {


    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since Kotlin's toString on a null
        // reference yields that string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * Failures reach the view through no call.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }

    override fun doHttp(activity: Activity, actinfo: String?, item: Int) {

        val map: HashMap<String, String> = hashMapOf<String, String>()
        // A null actinfo throws NullPointerException here, before any request is built.
        map.put(STR_ACT, actinfo!!)
        // Without a stored user token the request goes out without one; otherwise the token is
        // sent along with the same map.
        if (StringUtils.isEmpty(BaseApplication.USERTOKEN)) {
            val dataForMap: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_USER_SHOP_HELP, map)
            getJson(dataForMap, this, item)
        } else {
            val dataForMapAddToken: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_SHOP_HELP, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item)
        }
    }

}
