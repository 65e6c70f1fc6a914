/*
 * Posts a cart-create request and hands the raw reply to an IReturnItemView; doHttp starts the
 * call and onSuccess gets the reply with the same item number.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class AddBuyCarPresenter(
    var iReturnItemView: IReturnItemView,
    override val basecontext: Activity
) :
    HttpItemPresenter, HttpBaseRequestUtil {
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since Kotlin's toString on a nullable
        // value doesn't throw.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    /**
     * Posts map with the stored user token to the cart-create URL, passing this presenter as the
     * callback and item on to onSuccess.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        getNoJson(
            HttpMethods.getinstance().httpApi!!.postDataForMap(
                UrlUtil.STR_CART_CREATE,
                map,
                BaseApplication.USERTOKEN
            ), this, item
        )
    }
}
