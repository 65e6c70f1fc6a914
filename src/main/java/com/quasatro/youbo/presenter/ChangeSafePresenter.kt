/*
 * Sends account-safety HTTP requests chosen by an item code and returns each reply to a view
 * tagged with that same code. doHttp picks the URL and method, getJson runs the request with this
 * object as callback, and onSuccess hands the text to the view's onMsgResult.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class ChangeSafePresenter(var iReturnItemView:IReturnItemView,override val basecontext: Activity):HttpItemPresenter ,HttpBaseRequestUtil{
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", since toString on a nullable value
        // never throws.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {

        // This item posts the map to the SMS URL with no user token; codes without a branch send
        // nothing.
        if (item== int_ZREO){
            val observable=HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_SMS,map)
            getJson(observable,this,item)
        }else if (item== int_ONE) {
            // no request for this item
        }else if (item==int_TWO){
            // Items TWO and THREE post identically; only the echoed item lets the view tell their
            // replies apart.
            val observable=HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_SAFE,map, BaseApplication.USERTOKEN)
            getJson(observable,this,item)

        }else if (item==int_THREE){
                val observable=HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_SAFE,map, BaseApplication.USERTOKEN)
                getJson(observable,this,item)

        }else if (item==int_FOUR){
            // no request for this item
        }else if (item==int_FIVE){
            val observable=HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_USER_WEIXIN_SIGNIN,map, BaseApplication.USERTOKEN)
            getJson(observable,this,item)
        }else if (item==int_SIX){
            // Same safe URL as above, but read with GET.
            val observable=HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_SAFE,map, BaseApplication.USERTOKEN)
            getJson(observable,this,item)
        }
    }

    /**
     * The view gets no callback when a request fails.
     */
    override fun onFault(errorMsg: String?, item: Int) {

    }
}
