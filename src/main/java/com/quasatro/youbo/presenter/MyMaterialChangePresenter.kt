/*
 * Sends material requests on behalf of a view. doHttp picks getDataForMapAddToken or
 * postDataForMap on the material URL by item code, both with the user token. It then hands the
 * call to getJson with this presenter as callback. onSuccess relays the reply and its item code to
 * the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class MyMaterialChangePresenter : HttpItemPresenter, HttpBaseRequestUtil {

    override val basecontext: Activity
    var iReturnItemView: IReturnItemView

    constructor(iReturnItemView: IReturnItemView, basecontext: Activity) {
        this.basecontext = basecontext
        this.iReturnItemView = iReturnItemView
    }

    /**
     * Item codes other than int_ZREO and int_ONE send no request, so no reply reaches the view.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (item == int_ZREO) {
            val jsonStringMethod = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_MATERIAL, map, BaseApplication.USERTOKEN)
            getJson(jsonStringMethod, this, item)
        } else if (item == int_ONE) {
            val jsonStringMethod = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_MATERIAL, map, BaseApplication.USERTOKEN)
            getJson(jsonStringMethod, this, item)
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since Kotlin's toString on a null
        // receiver yields that string. The item code lets the view tell the two requests apart.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }
}
