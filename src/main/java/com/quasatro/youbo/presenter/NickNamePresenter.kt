/*
 * Posts a form map to the user-info VIP endpoint with the stored user token, and onSuccess hands
 * the response text to the view together with the item number.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class NickNamePresenter(private var iReturnItemView: IReturnItemView ,override val basecontext: Activity) : HttpItemPresenter, HttpBaseRequestUtil {
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // The item is not part of the request; it only travels to getJson alongside this
        // presenter.
        val observable = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_USERINFO_VIP,map, BaseApplication.USERTOKEN)
        getJson(observable, this ,item)
    }

    override fun onSuccess(result: String?,item: Int) {
        // A null result reaches the view as the text "null", since toString on a null String?
        // returns that string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }
}
