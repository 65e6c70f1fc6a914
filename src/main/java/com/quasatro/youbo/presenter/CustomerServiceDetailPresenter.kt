/*
 * Sends a token-authenticated request picked by an integer item code and hands each successful
 * reply, as text, to the view under that same code, so one view can tell several kinds of request
 * apart.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class CustomerServiceDetailPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity)  : HttpItemPresenter,HttpBaseRequestUtil {

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // int_ZREO loads a view, int_TWO the cancel-order list and int_THREE the send-back-goods
        // list; any other code sends nothing.
        if (item==int_ZREO){
            // True selects STR_USER_VIEW and false its VIP variant; the map and token stay the
            // same.
            if (UrlUtil.baseUserType){
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_VIEW,map, BaseApplication.USERTOKEN),this,item)
            }else{
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_VIEW_VIP,map, BaseApplication.USERTOKEN),this,item)
            }
        }else if (item==int_TWO){
            getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_LIST_CANCELORDER,map, BaseApplication.USERTOKEN),this,item)
        }else if (item==int_THREE){
            getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_USER_LIST_SEND_BACK_GOODS,map, BaseApplication.USERTOKEN),this,item)
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on a null
        // reference gives that string.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }


}
