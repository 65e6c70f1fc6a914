/*
 * Maps an item code to one of several shop endpoints, builds a request carrying the user token
 * through HttpMethods and passes it to getJson with this object as the callback. Responses return
 * through onSuccess, which forwards the body to the view tagged with the same item code, so the
 * view can tell which request answered. The isShow field is shared across calls, so only the first
 * doHttp call asks for a progress indicator.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class ShopSortPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpBaseListRequestUtil, HttpItemPresenter {
    /**
     * A null result reaches the view as the text "null", because Kotlin's toString on a null
     * receiver returns that string.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item,result.toString())
    }

    // Only the first request shows the progress indicator
    var isShow:Boolean=true
    /**
     * int_ZREO and int_ONE share the single-goods page endpoint, and int_TWO and int_THREE share
     * the brand-goods page endpoint; any other code sends no request.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (item ==int_ZREO) {

            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_SINGLEGOODSPAGE, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow = isShow)
        }
        else if (item ==int_ONE) {

            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_SINGLEGOODSPAGE, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow = isShow)
        } else if (item ==int_TWO) {
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_BRANDGOODSPAGE, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow = isShow)
        } else if (item == int_THREE) {

            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_BRANDGOODSPAGE, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow = isShow)
        }else if(item ==int_FIVE)
        {
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_ITEMSORT, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow = isShow)
        }else if(item ==int_SIX)
        {
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_DROPSHOPITEM, map, BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, item,isShow = isShow)
        }
        // This is cleared even when no branch matched, so an unmatched first call still hides the
        // indicator for every later call.
        isShow=false
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }



}
