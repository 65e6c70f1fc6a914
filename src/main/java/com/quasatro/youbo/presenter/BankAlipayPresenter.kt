/*
 * Sends form maps as POST requests tagged by an item code and passes the string reply back to the
 * view under that same code, so one view can tell several requests apart.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class BankAlipayPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) :
        HttpItemPresenter, HttpBaseRequestUtil {

    /**
     * Kotlin's toString on a null String? yields the text "null", so the view always receives a
     * non-null string.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item,result.toString());
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    /**
     * Item codes without a branch here fall through the when and send nothing.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        when (item) {
            int_ZREO -> {

            }
            int_ONE -> {

            }
            // Posts the map with the stored user token, handing getJson this presenter and the
            // item code.
            int_THREE -> {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(
                        UrlUtil.STR_USER_GETCASH_ACT_GET_CASH_APPLY,
                        map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
            int_TEN -> {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(
                        UrlUtil.STR_USERINFO,
                        map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
        }
    }


}
