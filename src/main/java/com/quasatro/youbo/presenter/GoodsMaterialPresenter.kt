/*
 * Fetches goods material data with a POST to the material URL and passes the result to an
 * IRefreshFailHttpView. doHttp hands the request to getJson with this presenter as the listener,
 * whose onSuccess and onFault report back to the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

/**
 * 商品素材Presenter层
 */
class GoodsMaterialPresenter
/**
 * 在构造器传入
 *
 * @param iRefreshFailHttpView
 * @param activity
 * @param basecontext
 */
constructor(var iRefreshFailHttpView: IRefreshFailHttpView, var activity: Activity, override val basecontext: Activity) : HttpItemPresenter, HttpBaseListRequestUtil {

    // True only until the first doHttp call, so only that first request passes true to getJson.
    private var isShow = true

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        val postDataForMap = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_MATERIAL, map, BaseApplication.USERTOKEN)
        //进行后台请求的
        getJson(postDataForMap, this, item, isShow)
        // Cleared after the first request, so every later call passes false.
        isShow = false
    }

    override fun onSuccess(result: String?, item: Int) {
        // An item equal to int_ZREO goes to onMsgRefresh; any other item goes to onMsgLoad.
        if (item == int_ZREO) {
            iRefreshFailHttpView.onMsgRefresh(result.toString())
        } else {
            iRefreshFailHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // A null errorMsg makes the !! throw a NullPointerException, so onFail is not reached.
        iRefreshFailHttpView.onFail(errorMsg!!.toString())
    }

}
