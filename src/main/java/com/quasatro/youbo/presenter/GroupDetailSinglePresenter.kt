/*
 * Builds a discovery request from the caller's map and the stored user token, hands it to getJson
 * with the item code and the current isShow flag, and passes the raw response back to the bound
 * view tagged with that same item code.
 */
package com.quasatro.youbo.presenter

import android.annotation.SuppressLint
import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

@SuppressLint("CheckResult")
//获取单个发现接口
class GroupDetailSinglePresenter(private var iRefreshHttpView: IReturnItemView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {
    var isShow = true
    /**
     * The codes int_ZREO, int_ONE and int_TWO all send the identical request; any other code sends
     * nothing but still clears isShow.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        when (item) {
            int_ZREO,
            int_ONE -> {
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_DISCOVERY, map, BaseApplication.USERTOKEN), this, item, isShow)
            }
            int_TWO
            -> {
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_DISCOVERY, map, BaseApplication.USERTOKEN), this, item, isShow)
            }
        }
        // only the first request shows the progress indicator
        isShow = false
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because toString is called on a
        // nullable String.
        iRefreshHttpView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }
}
