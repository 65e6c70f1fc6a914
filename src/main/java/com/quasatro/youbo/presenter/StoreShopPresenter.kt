/*
 * Sends token-bearing requests to one of two UrlUtil endpoints, chosen by the item code, and
 * routes each reply to the view tagged with that code. doHttp builds the request and passes it to
 * getJson with this presenter as callback, which then answers through onSuccess or onFault.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

class StoreShopPresenter(var iReturnItemView: IReturnItemFailView, override val basecontext: Activity
) : HttpItemPresenter, HttpBaseListRequestUtil {
    var isShow=true
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since toString on a null String?
        // returns that.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item, errorMsg.toString())
    }

    /**
     * An item matching neither constant sends nothing yet still clears isShow below, so a later
     * matching call runs without the indicator.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (item==int_ZREO) {
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_V_SHOP_DETAIL, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow)
        }else if (item==int_ONE) {
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USERINFO, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow)
        }
        // only the first request shows the progress indicator
        isShow=false
    }
}
