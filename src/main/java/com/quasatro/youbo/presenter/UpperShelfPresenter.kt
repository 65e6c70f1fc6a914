/*
 * Sends one of three token-authenticated requests chosen by an item code and hands the raw
 * response back to the view under that same code. doHttp picks the URL and passes the call to
 * getJson with this presenter as callback, and onSuccess forwards the result to iReturnItemView.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class UpperShelfPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) :HttpItemPresenter,HttpBaseRequestUtil{
    /**
     * A null result reaches the view as the text "null", since toString on a nullable String
     * yields that string.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item,result.toString())
    }

    /**
     * Any item other than int_ZREO, int_ONE or int_TWO sends nothing; item is passed into getJson
     * so the callback carries it back.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
       if(item == int_ZREO){
           val getDataTypeList = HttpMethods.getinstance().httpApi.
                   getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_PICKUPSHOPITEM, map, BaseApplication.USERTOKEN)
           getJson(getDataTypeList, this, item)
       }else if(item == int_ONE){
           val getDataTypeList = HttpMethods.getinstance().httpApi.
                   getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_QUICKDROPSHOPGOODS, map, BaseApplication.USERTOKEN)
           getJson(getDataTypeList, this, item)
       }else if(item == int_TWO){
           val getDataTypeList = HttpMethods.getinstance().httpApi.
                   getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_QUICKDROPSHOPBRANDS, map, BaseApplication.USERTOKEN)
           getJson(getDataTypeList, this, item)

       }
    }
    override fun onFault(errorMsg: String?, item: Int) {

    }
}
