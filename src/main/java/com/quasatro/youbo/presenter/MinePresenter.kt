/*
 * Requests user data from the endpoint named by UrlUtil.STR_USER_INFO_VIP and passes the outcome
 * to the view. doHttp builds the call with the stored user token, and getJson runs it with this
 * presenter as its listener. The result then arrives in onSuccess or onFault with the same item
 * tag.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

class MinePresenter(
        var iReturnItemView: IReturnItemFailView,
        override val basecontext: Activity) :
        HttpItemPresenter, HttpBaseListRequestUtil {

    // Only the first request shows the loading indicator
    var isShow = true


    override fun onSuccess(result: String?, item: Int) {
        // On a null result, toString() passes the string "null" rather than null.
        iReturnItemView.onMsgResult(item, result.toString())

    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item, errorMsg.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val dataForMapAddToken = HttpMethods.getinstance().httpApi
                .getDataForMapAddToken(UrlUtil.STR_USER_INFO_VIP, map, BaseApplication.USERTOKEN)
        getJson(dataForMapAddToken, this, item, isShow)
        // This is cleared only after getJson has read it, so the first call still passes true.
        isShow = false
    }
}
