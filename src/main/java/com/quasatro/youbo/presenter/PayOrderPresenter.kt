/*
 * Sends one of two order-payment requests, chosen by an item code, and passes each text result
 * back to the view under that same code. doHttp builds the request with the user token and hands
 * it to getJson, with this presenter as the callback.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class PayOrderPresenter(
        var iReturnItemView: IReturnItemView,
        override val basecontext: Activity) : HttpItemPresenter, HttpBaseRequestUtil {

    override fun onSuccess(result: String?, item: Int) {
        // The string template turns a null result into the text "null", so the view never receives
        // null.
        iReturnItemView.onMsgResult(item, "$result")

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // An item code other than int_ZREO or int_ONE sends no request.
        if (item == int_ZREO) {
            val httpMethods =
                    HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDER_PAYMENT,
                            map, BaseApplication.USERTOKEN)
            //订单支付请求
            getJson(httpMethods, this, item)
        } else if (item == int_ONE) {
            val httpMethods =
                    HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_PAYMENT_PREPAY,
                            map, BaseApplication.USERTOKEN)
            //获取预支付信息
            getJson(httpMethods, this, item)
        }
    }

    /**
     * Failures are dropped, so the view gets nothing for them.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }
}
