/*
 * Sends a form map to the user-back endpoint with the stored user token and passes the reply text
 * to the view. doHttp starts the request for its one handled item code and hands the observable
 * and this presenter to getJson.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class ApplyAfterSalePresenter(
    var iReturnItemView: IReturnItemView,
    override val basecontext: Activity
):HttpItemPresenter,
    HttpBaseRequestUtil {
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // Any item code other than int_ZREO matches no branch, so nothing is sent.
        when (item) {
            int_ZREO -> {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_BACK, map, BaseApplication.USERTOKEN)
                getJson(observable,this,item)
            }
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a
        // nullable value gives that string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {}
}
