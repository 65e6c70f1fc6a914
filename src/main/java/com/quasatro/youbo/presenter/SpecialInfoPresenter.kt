/*
 * Fetches topic goods data over HTTP and passes the outcome to an IReturnItemFailView. doHttp
 * builds the request and hands it to getJson with this presenter as the callback, and the item
 * code travels with it so onSuccess or onFault reports back under the same code.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemFailView

/**
 * 单独活动数据
 * */
class SpecialInfoPresenter(
    var iReturnItemView: IReturnItemFailView,
    override val basecontext: Activity
) :
    HttpItemPresenter, HttpBaseRequestUtil {
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // Only item int_ZREO sends a request; any other value returns with no call and no
        // callback.
        when (item) {
            int_ZREO -> {
                // A true user-type flag selects STR_TOPIC_GOODS, false selects
                // STR_TOPIC_GOODS_VIP; the map and token are sent the same way in both cases.
                if (UrlUtil.baseUserType) {
                    getJson(
                        HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                            UrlUtil.STR_TOPIC_GOODS,
                            map,
                            BaseApplication.USERTOKEN
                        ), this, item
                    )
                } else {
                    getJson(
                        HttpMethods.getinstance().httpApi.getDataForMapAddToken(
                            UrlUtil.STR_TOPIC_GOODS_VIP,
                            map,
                            BaseApplication.USERTOKEN
                        ), this, item
                    )
                }

            }
        }

    }

    override fun onSuccess(result: String?, item: Int) {
        // Kotlin's nullable toString turns a null result into the text "null", so the view never
        // receives null.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // A null error message likewise reaches the view as the text "null".
        iReturnItemView.onFail(item, errorMsg.toString())
    }


}
