/*
 * Sends token-bearing requests to the UrlUtil.STR_USERINFO_VIP endpoint and passes the response
 * text to an IReturnItemView. doHttp chooses the call by item code, and getJson from
 * HttpBaseRequestUtil runs it. On success, onSuccess relays the result with the same item, so the
 * view can tell which request answered.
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

class ChangeInvitationPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseRequestUtil {
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // Item codes other than these three send no request.
        if (item == int_ZREO) {
            var observable: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_USERINFO_VIP, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }else if (item == int_ONE){
            var observable: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_USERINFO_VIP, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }else if (item == int_TWO){
            var observable: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().postDataForMap(UrlUtil.STR_USERINFO_VIP, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result arrives at the view as the string "null".
        iReturnItemView.onMsgResult(item, result.toString())
    }
    override fun onFault(errorMsg: String?, item: Int) {}
}
