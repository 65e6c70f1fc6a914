/*
 * Sends a token-authenticated CART_NUMBER request to the goods endpoint and relays the raw
 * response text to the view. doHttp builds the request and passes this presenter to
 * getJsonNNoProgressNoDialog; onSuccess returns the text together with the request's item code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class GoodsDetailPresenter(
    var iReturnItemView: IReturnItemView,
    override val basecontext: Activity
) : HttpItemContPresenter, HttpBaseRequestUtil {

    override fun onSuccess(result: String?, item: Int) {
        // A null result arrives as the string "null", since Kotlin's toString on a null receiver
        // returns that text.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    override fun doHttp(activity: Activity, goodesid: String?, item: Int) {
        when (item) {
            int_ZREO -> {
                // Without a token nothing is sent, so the view receives no callback.
                if (!StringUtils.isEmpty(BaseApplication.USERTOKEN)) {
                    val map = HashMap<String, String>()
                    map[STR_ACT] = CART_NUMBER
                    val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                        UrlUtil.STR_GOODS, map, BaseApplication.USERTOKEN
                    )
                    // Passing item through lets onSuccess tag the reply with int_ZREO.
                    getJsonNNoProgressNoDialog(dataForMapAddToken, this, item)
                }
            }
        }
    }
}
