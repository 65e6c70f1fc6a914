/*
 * Posts payment data to one of two payment endpoints, attaching BaseApplication.USERTOKEN. doHttp
 * picks the URL from the item code, builds the request observable through HttpMethods and passes
 * it to getJson along with this presenter and the same item code.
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
 * 支付
 */
class WXPayPresenter:HttpItemPresenter,HttpBaseRequestUtil {


    var iReturnItemView:IReturnItemView
    override val basecontext: Activity

    constructor(iReturnItemView:IReturnItemView,basecontext:Activity){
        this.iReturnItemView = iReturnItemView
        this.basecontext = basecontext
    }

    override fun onSuccess(result: String?, item: Int) {
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // Only an item equal to int_ZREO goes to STR_PAYMENT_RESPONSE; every other item value,
        // including unexpected ones, goes to STR_PAYMENT_RESPONSE_WE.
        if (item==int_ZREO) {
            val observable_login = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_PAYMENT_RESPONSE, map, BaseApplication.USERTOKEN)
            getJson(observable_login,this,item)
        }else{
            val observable_login = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_PAYMENT_RESPONSE_WE, map, BaseApplication.USERTOKEN)
            getJson(observable_login,this,item)
        }
    }
}
