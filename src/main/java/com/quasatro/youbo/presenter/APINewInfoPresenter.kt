/*
 * Sends HTTP requests through the shared API client for a view and returns each reply tagged with
 * the caller's item code. Each do method builds an observable and passes it, with this object as
 * callback, to an HttpBaseRequestUtil parsing helper, which ends in onSuccess or onFault.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpAPIItemInfoPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

import java.util.HashMap

class APINewInfoPresenter (private var iReturnItemView: IReturnFailHttpView,override val basecontext: Activity):HttpAPIItemInfoPresenter, HttpBaseRequestUtil {

    var strUtil = StringUtils()
    override fun doHttp(activity: Activity, otherUrl: String, map: Map<String, Any>?,item:Int) {
        // The buyCarCode item ignores otherUrl and map and always sends a fixed cart-count query
        // to the goods URL; every other item posts map to the live base URL plus otherUrl.
        if(item == buyCarCode){
            var mapData = HashMap<String,String>()
            mapData.put(STR_ACT,CART_NUMBER)
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS,mapData, BaseApplication.USERTOKEN)
            getOtherJson(observable, this,item)
        }else{
            val observable = HttpMethods.getinstance().httpApi.postDataForMapInfoTwo(UrlUtil.liveUrl+otherUrl, map, BaseApplication.USERTOKEN)
            getNewApi(observable, this,item)
        }

    }

    /**
     * Unlike doHttp, the old variants send no user token and use otherUrl as given.
     */
    override fun doOldHttp(activity: Activity, otherUrl: String, map: Map<String, Any>?, item: Int){
        val observable = HttpMethods.getinstance().httpApi.getDataForInfoMap(otherUrl, map)
        getOtherJson(observable, this,item)
    }

    override fun doOldPostHttp(activity: Activity, otherUrl: String, map: Map<String, Any>?, item: Int) {
        val observable = HttpMethods.getinstance().httpApi.postDataForInfoMap(otherUrl, map)
        getJson(observable, this,item)
    }


    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the string null.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item,errorMsg.toString())
    }




}
