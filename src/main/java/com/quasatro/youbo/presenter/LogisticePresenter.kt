/*
 * Sends one of several logistics requests, chosen by an integer item code, and hands the server's
 * reply back to a view. doHttp maps the code to an endpoint, then passes a token-carrying request
 * with itself as callback to getJsonProgressDialog. The same code returns through onSuccess or
 * onFault, so the view can tell which request answered.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

import io.reactivex.Observable

import okhttp3.ResponseBody

class LogisticePresenter : HttpItemPresenter, HttpBaseRequestUtil {

    private var iReturnItemView: IReturnFailHttpView
    override val basecontext: Activity


    constructor(iReturnItemView: IReturnFailHttpView, basecontext: Activity) {
        this.iReturnItemView = iReturnItemView
        this.basecontext = basecontext
    }

    override fun doHttp(
        activity: Activity,
        map: Map<String, String>?,
        item: Int
    ) {
        // An item matching no branch falls through this when, which has no else, so no request is
        // sent and no callback fires.
        when {
            //物流接口
            int_ZREO == item -> {
                val call: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                    UrlUtil.STR_EXPRESS,
                    map,
                    BaseApplication.USERTOKEN
                )
                // Passing this and the unchanged item routes the reply to onSuccess or onFault
                // below, tagged with the same code.
                getJsonProgressDialog(activity, call, this, item)
            }
            //物流接口多件
            int_ONE == item -> {
                val httpMethods = HttpMethods.getinstance()
                val call: Observable<ResponseBody> = httpMethods.httpApi.getDataForMapAddToken(
                    UrlUtil.STR_DELIVERY, map,
                    BaseApplication.USERTOKEN
                )
                getJsonProgressDialog(activity, call, this, item)
            }
            //物流接口单件
            int_TWO == item -> {
                val call: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                    UrlUtil.STR_DELIVERY_SINGLE, map,
                    BaseApplication.USERTOKEN
                )
                getJsonProgressDialog(activity, call, this, item)
            }
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result becomes the text "null" through toString, so the view always gets a
        // non-null string; onFault does the same.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item, errorMsg.toString())
    }

}
