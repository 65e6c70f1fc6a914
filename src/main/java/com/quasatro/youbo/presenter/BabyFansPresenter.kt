/*
 * Fetches data from the STR_MY_VIP endpoint with the stored user token and passes each response to
 * the view, tagged with the caller's item number. doHttp builds the request and hands it, with
 * this presenter and the dialog flag, to getJson.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

class BabyFansPresenter(var iReturnItemView: IReturnItemFailView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {

    // Show the loading dialog only on the first request
    var isShow: Boolean = true
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a
        // nullable gives that string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {}

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val observable = HttpMethods.getinstance().httpApi
                .getDataForMapAddToken(UrlUtil.STR_MY_VIP, map, BaseApplication.USERTOKEN)
        getJson(observable, this, item, isShow)
        // Cleared only after getJson has read it, so only the first call passes true.
        isShow = false
    }
}
