/*
 * Sends a token-bearing request for an item number and passes the response text, with that number,
 * to the view; getJson gets this presenter as its callback, so replies come back through onSuccess
 * and onFault.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class TebiItemPresenter (private var iReturnItemView: IReturnItemView,override val basecontext: Activity): HttpItemPresenter, HttpBaseListRequestUtil{

    var isShow:Boolean=true
    /**
     * A null result reaches the view as the text "null", since toString on a nullable String
     * returns that.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item,result.toString())
    }

    /**
     * Failures are ignored, so the view gets no call for that item.
     */
    override fun onFault(errorMsg: String?, item: Int) {

    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
            UrlUtil.STR_AUTOEDT,
            map,
            BaseApplication.USERTOKEN
        )
        getJson(dataForMapAddToken, this, item, isShow)
        // Only the first request is sent with isShow set
        isShow=false
    }

}
