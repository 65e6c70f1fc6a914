/*
 * Loads the goods list for a refreshable view and passes the response to getJson, with this object
 * as the callback. It sends the user token only when UrlUtil.baseUserType is set. onSuccess then
 * gives the text to the view's refresh or load handler, chosen by the item value.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshHttpView
import io.reactivex.Observable
import okhttp3.ResponseBody

class SecondCategoryPresenter(private var iRefreshHttpView: IRefreshHttpView, override val basecontext: Activity) :
    HttpItemPresenter,HttpBaseListRequestUtil {
    // only the first request passes true to getJson
    var isShow=true
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        var baseResult: Observable<ResponseBody>
            // Both branches request the same URL; only the API call differs, and the token version
            // is used when baseUserType is true.
            if(UrlUtil.baseUserType){
                baseResult = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS_LIST_VIP, map,BaseApplication.USERTOKEN)
                getJson(baseResult, this,item,isShow)
            }else{
                baseResult = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_GOODS_LIST_VIP, map)
                getJson(baseResult, this,item,isShow)
            }
        isShow=false
    }

    override fun onSuccess(result: String?, item: Int) {
        // The item given to doHttp is also passed to getJson, so callers pass int_ZREO to get a
        // refresh; any other value is treated as a load.
        if(item==int_ZREO){
            iRefreshHttpView.onMsgRefresh(result.toString())
        }else{
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }
}
