/*
 * Sends token-authenticated requests chosen by an item code and hands each reply to the view with
 * that same code. doHttp builds the request and passes it to getJson with this presenter as the
 * listener, whose onSuccess forwards the reply to iReturnItemView.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class CouponPresenter(private var iReturnItemView: IReturnItemView,
                      override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {
    // Passed to the first coupon count request only, then cleared
    var isShow = true
    /**
     * Item codes other than int_ZREO and int_ONE start no request.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {

        // The count request ignores the caller's map and sends only its own act key.
        if (item == int_ZREO) {
            val mapToken = HashMap<String, String>()
            mapToken[STR_ACT] =  STR_BONUS_LIST_COUNT
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_AUTOEDT, mapToken, BaseApplication.USERTOKEN)
            getJson(observable, this, int_ZREO, isShow)
            isShow=false

        }else if (item == int_ONE) {

            val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_INFO_VIP, map, BaseApplication.USERTOKEN)
            getJson(observable, this, int_ONE, false)
        }
    }


    override fun onSuccess(result: String?, item: Int) {
        // toString() turns a null result into the text "null", so the view always gets a non-null
        // string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }
}
