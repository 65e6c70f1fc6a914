/*
 * Requests the user's VIP data with the stored user token and passes the raw response text to the
 * view. doHttp builds the call and hands it to getJson together with this presenter and the
 * caller's item code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

/**
 *我的VIP
 */

class BosysPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseRequestUtil {
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since toString on a null String gives
        // that.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * The view gets no callback on failure.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }


    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // The map may be null.
        val mApi = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_MY_VIP,
                map,
                BaseApplication.USERTOKEN)
        getJson(
                mApi, this, item)
    }


}
