/*
 * Runs a request chosen by an item code and relays its outcome to a view: doHttp hands the request
 * to getNoJson with this presenter as callback, and onSuccess or onFault forward the result with
 * that same code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

  class OtherUtilPresenter(var iReturnItemView: IReturnFailHttpView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseRequestUtil {

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since Kotlin's toString on a null
        // receiver returns that.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item, errorMsg.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (item == int_ZREO) {
            val observable = HttpMethods.getinstance().httpApi
                    .getDataForMap(UrlUtil.STR_OtherHOMEVIPINDEX, map)
            getNoJson(observable, this, item)
        } else if (item == int_ONE) {

        }
    }


}
