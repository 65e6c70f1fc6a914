/*
 * Sends an HTTP request carrying the user token and passes the outcome to an IReturnFailHttpView.
 * doHttp builds the call, and getOtherJson runs it with this presenter as its callback. The item
 * number passes unchanged to onMsgResult or onFail.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IReturnFailHttpView

class APIOldPresenter(private var iReturnItemView: IReturnFailHttpView,override val basecontext:Activity) :HttpLiveItemPresenter,HttpBaseRequestUtil{

    var strUtil: StringUtils = StringUtils()

    override fun doHttp(activity: Activity, otherUrl: String, map: Map<String,String>?, item: Int) {
        // The call is built from otherUrl, the optional map and BaseApplication.USERTOKEN, which
        // is read each time doHttp runs.
        val dataForMapAddToken = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(otherUrl,map, BaseApplication.USERTOKEN)
        getOtherJson(dataForMapAddToken, this, item)
    }

    /**
     * A null result reaches the view as the text "null", because toString() on a null String?
     * returns that; errorMsg in onFault behaves the same.
     */
    override fun onSuccess(result: String?, item: Int) {
        //正确返回
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        //错误返回
        iReturnItemView.onFail(item, errorMsg.toString())
    }
}
