/*
 * Posts form maps to SMS and user-safety endpoints with the application's user token and passes
 * the raw response text on to an IReturnItemView. doHttp picks the endpoint from the item and
 * hands the request to getJson, passing this presenter as the callback along with the same item.
 * onSuccess forwards that item with the result, so the view can match each reply to the request
 * that caused it.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * basecontext overrides a property of the implemented interfaces; iReturnItemView is the only
 * receiver of results.
 */
class ChangePhoneNoPresenter(var iReturnItemView: IReturnItemView, override val basecontext:Activity):
        HttpItemPresenter,HttpBaseRequestUtil {

    override fun onSuccess(result: String?, item: Int) {
        // A null result throws NullPointerException here; otherwise the text and item reach the
        // view unchanged.
        iReturnItemView.onMsgResult(item,result!!.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    /*http请求*/
    override fun doHttp(activity:Activity, map: Map<String, String>?, item: Int) {
        // Declared without a value; each branch assigns it before getJson reads it.
        var observable: Observable<ResponseBody>
        // Items int_ZREO and int_TWO both post to STR_SMS_NEW, int_ONE and int_THREE to
        // STR_USER_SAFE; the item is handed back so the view can tell the steps apart. Any other
        // item sends nothing.
        if(item== int_ZREO){
            // The map, even when null, is forwarded as given, and USERTOKEN is read at call time,
            // not at construction.
            observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_SMS_NEW,map, BaseApplication.USERTOKEN)
            getJson(observable, this,item)
        }else if(item== int_ONE){
            observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_SAFE,map, BaseApplication.USERTOKEN)
            getJson(observable, this,item)
        }else if(item== int_TWO){
            observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_SMS_NEW,map, BaseApplication.USERTOKEN)
            getJson(observable, this,item)
        }else if(item== int_THREE){
            observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_SAFE,map, BaseApplication.USERTOKEN)
            getJson(observable, this,item)
        }
    }

}
