/*
 * Posts the request map with the user token to the news-box URL through getJson, with this
 * presenter as the listener, and passes successful results on to the view tagged with the item
 * code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class MessageCenterPresenter(private var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_NEWS_BOX, map, BaseApplication.USERTOKEN)
        // The progress dialog is shown only for the first request
        getJson(observable, this, item, isShow)
        isShow = false
    }

    override fun onSuccess(result: String?, item: Int) {
        // Kotlin's toString on a nullable String turns a null result into the text "null", so the
        // view never receives null.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    var isShow = true
}
