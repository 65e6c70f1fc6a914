/*
 * Sends an ID-card request carrying the user token through the shared list-request helper and
 * passes the result to the view. The caller's item code travels with each request, so the view can
 * tell requests apart. Success text goes to onMsgResult and failure text goes to onFail.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

class RealNameListPresenter(activity: Activity, iReturnFailHttpView: IReturnFailHttpView) : HttpItemPresenter, HttpBaseListRequestUtil {

    var activity = activity
    var iReturnFailHttpView = iReturnFailHttpView
    var isShow:Boolean = true
    /**
     * This is read on each access, so it follows any later reassignment of activity.
     */
    override val basecontext: Activity get() {
        return activity
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result still reaches the view, as the string "null", because toString is called
        // on the nullable value.
        iReturnFailHttpView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnFailHttpView.onFail(item,errorMsg.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ID_CARD, map, BaseApplication.USERTOKEN)
        getJson(dataForMapAddToken,this,item,isShow)
        // only the first request shows the loading indicator
        isShow =false
    }
}
