/*
 * Requests a page of brand goods with the stored user token and hands the raw response text to the
 * view, passing itself to getJson as the callback along with the item code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshHttpView

class ShopManagerBrandPresenter(
    var iReturnItemView: IRefreshHttpView,
    override val  basecontext: Activity
) : HttpItemPresenter, HttpBaseListRequestUtil {

    /**
     * Starts true and is cleared after the first doHttp call, so only that request asks getJson
     * for a loading indicator.
     */
    var   isShow:Boolean=true

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {

        val getDataObservable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(
            UrlUtil.STR_VUSER_MAN_VSHOP_BRANDGOODSPAGE,
            map,
            BaseApplication.USERTOKEN
        )

        getJson(getDataObservable, this, item, isShow)

        // only the first request shows the loading indicator
        isShow = false

    }

    override fun onFault(errorMsg: String?, item: Int) {


    }

    override fun onSuccess(result: String?, item: Int) {

        // An item equal to int_ZREO is routed to onMsgRefresh, and any other item goes to
        // onMsgLoad.
        if ((item) ==
            int_ZREO
        ) {

            // Because result is nullable, a null result reaches the view as the text "null".
            iReturnItemView.onMsgRefresh(
                result.toString()
            )
        } else {
            iReturnItemView.onMsgLoad(
                result.toString()
            )
        }

    }

}
