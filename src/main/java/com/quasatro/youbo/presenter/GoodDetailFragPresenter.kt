/*
 * Requests goods data over HTTP and hands the raw response or error text to a view. doHttp builds
 * the request, and getJsonProgressDialog runs it with this presenter as the listener. The outcome
 * then arrives in onSuccess or onFault, which pass it to iReturnItemView with the same item code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

class GoodDetailFragPresenter(iReturnItemView: IReturnItemFailView, activity: Activity,override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {
    var iReturnItemView : IReturnItemFailView
    var activity : Activity
    init {
        this.iReturnItemView=iReturnItemView
        this.activity=activity
    }

    /**
     * Only item int_ZREO starts a request; any other value sends nothing and produces no callback.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
            when (item) {
                int_ZREO -> {
                    // With a user token the goods request is authenticated, otherwise the VIP goods endpoint is used
                    if (!strUtil.isEmpty(BaseApplication.USERTOKEN)) {
                        val subscription = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS, map, BaseApplication.USERTOKEN)
                        // Passing this as the listener routes the response back through onSuccess
                        // or onFault, tagged with item.
                        getJsonProgressDialog(activity, subscription, this, item, true)
                    } else {
                        val subscription = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_GOODS_VIP, map)
                        getJsonProgressDialog(activity, subscription, this, item, true)
                    }
                }
            }

    }

    override fun onSuccess(result: String?, item: Int) {
        // If result is null, Kotlin's toString() passes the text "null" to the view rather than
        // null.
        iReturnItemView.onMsgResult(item,result.toString())

    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item,errorMsg.toString())
    }
    /**
     * Although it is declared after init, strUtil is ready before any doHttp call, since it is set
     * during construction.
     */
    var strUtil=StringUtils()
}
