/*
 * Fetches shop display data for a view: doHttp sends the given map with the user token to the shop
 * display endpoint, and onSuccess forwards each response with its item number to IReturnItemView.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class ShopPreviewPresenter(var iReturnItemView: IReturnItemView, basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {
    /**
     * A null result reaches the view as the string "null", because toString on a nullable value
     * does not throw.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item, result.toString())

    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    override val basecontext: Activity = basecontext
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_VSHOP_DISPLAY, map, BaseApplication.USERTOKEN)
        getJson(observable, this, item, isShow)
        // Cleared after the first call, so every later request passes false to getJson.
        isShow = false
    }
    // Only the first request shows the progress indicator
    private var isShow =true
}
