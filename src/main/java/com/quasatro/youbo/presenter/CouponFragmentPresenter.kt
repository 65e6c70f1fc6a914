/*
 * Presenter that turns an item code into an HTTP request and hands the raw response text back to
 * the view. doHttp picks the endpoint by item and passes this presenter to getJson as the callback
 * with the same item. onSuccess forwards that item and the result to iReturnItemView.onMsgResult,
 * so the view can tell replies apart. isShow is the only state kept between calls.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class CouponFragmentPresenter(
        private var iReturnItemView: IReturnItemView,
        override val basecontext: Activity
) :HttpItemPresenter, HttpBaseListRequestUtil {
    /**
     * Starts true and turns false after the first default-branch request; int_THREE and int_FOUR
     * never read or change it.
     */
    var isShow=true
    override fun onSuccess(result: String?, item: Int) {
        // toString on a null result passes the text "null" to the view instead of null.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        when (item) {
            // Hits the same endpoint as the default branch, but always with progress display off
            // (false).
            int_THREE -> getJson(
                HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                    UrlUtil.STR_AUTOEDT, map,
                    BaseApplication.USERTOKEN
                ), this, item, false
            )
            int_FOUR -> getJson(
                HttpMethods.getinstance().httpApi.postDataForMap(
                    UrlUtil.STR_USER_INFO_VIP, map, BaseApplication.USERTOKEN
                ), this, item, false
            )
            else -> {
                // only the first default request shows the progress dialog
                getJson(
                        HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                                UrlUtil.STR_AUTOEDT, map,
                                BaseApplication.USERTOKEN
                        ), this, item,isShow)
                isShow=false
            }
        }
    }

    /**
     * Failures are ignored here, so the view gets no callback for them.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }

}
