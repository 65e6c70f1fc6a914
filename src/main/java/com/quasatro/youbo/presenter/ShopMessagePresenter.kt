/*
 * Requests shop details and hands the raw response text to the view. doHttp sends an authenticated
 * map request with this presenter as the callback, and onSuccess passes each result with its item
 * number to onMsgResult, while onFault leaves the view untouched.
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
 * Shop Detail Presenter
 */
class ShopMessagePresenter (var iReturnItemView: IReturnItemView, override val basecontext: Activity) :
        HttpItemPresenter, HttpBaseRequestUtil{

    override fun onFault(errorMsg: String?, item: Int) {
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a null
        // value returns that string.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int){
        // Only int_ZREO starts a request; any other item sends nothing and gets no callback.
        if (item==int_ZREO){
            getJson(HttpMethods
                    .getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_VUSER_V_SHOP_DETAIL,
                    map,BaseApplication.USERTOKEN),this,item)
        }
    }
}
