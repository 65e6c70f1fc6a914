/*
 * Posts a visit record, with the current user token, to the stat endpoint, and hands the reply
 * text and the caller's item number to the view.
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
 * 功能：上报访问统计数据
 */

class VisitPresenter :HttpItemPresenter,HttpBaseRequestUtil  {
    override val basecontext: Activity
    var iReturnItemView:IReturnItemView
    constructor(iReturnItemView:IReturnItemView,basecontext: Activity){
       this.iReturnItemView=iReturnItemView
       this.basecontext=basecontext
    }

    override fun onSuccess(result: String?,item:Int) {
      // toString() on a null result yields the text "null", so the view always receives a non-null
      // string.
      iReturnItemView.onMsgResult(item,result.toString())
    }

    /**
     * Failures are ignored, so the view gets no callback when a request fails.
     */
    override fun onFault(errorMsg: String?,item:Int) {
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?,item:Int) {
        // The token is read when each request is built, not when the presenter is created.
        var observable: Observable<ResponseBody> = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_STAT_STAT_VISIT,map, BaseApplication.USERTOKEN)
        getJson(observable,this,item)
    }
}
