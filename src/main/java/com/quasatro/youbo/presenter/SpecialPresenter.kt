/*
 * Sends a token-authenticated request to the shared HTTP API and passes each result or error back
 * to the view, together with the item number the caller supplied.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

class SpecialPresenter(var iReturnItemView:IReturnItemFailView,override val basecontext: Activity): HttpItemPresenter, HttpBaseListRequestUtil {

    var isShow =true
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a
        // nullable value never throws.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item:Int) {
        // The request carries the caller's map and the global user token.
        val subscriber = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_DIAMOND,map, BaseApplication.USERTOKEN)
        // Only the first request shows the loading indicator
        getJson(subscriber,this,item,isShow)
        isShow = false
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // A null errorMsg likewise becomes "null".
        iReturnItemView.onFail(item, errorMsg.toString())
    }

}
