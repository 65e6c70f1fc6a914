/*
 * Posts a parameter map to the material endpoint with the user token and hands replies to an
 * IRefreshFailHttpView. Requests go through getJson with this presenter as listener, onSuccess
 * routes by item tag to refresh or load-more, and failures go to onFail.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

class MyMaterialPresenter(var iReturnItemView: IRefreshFailHttpView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {

    /**
     * True only for the first doHttp call, which clears it after passing it to getJson.
     */
    var isShow = true

    override fun onSuccess(result: String?, item: Int) {
        // Other item values are ignored, and a null result reaches the view as the text "null".
        if (item == int_ZREO) {
            iReturnItemView.onMsgRefresh(result.toString())
        } else if (item == int_ONE) {
            iReturnItemView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(errorMsg.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val observable = HttpMethods.getinstance().httpApi.postDataForMap(
                UrlUtil.STR_MATERIAL, map, BaseApplication.USERTOKEN)

        getJson(observable, this, item, isShow)
        isShow = false
    }
}
