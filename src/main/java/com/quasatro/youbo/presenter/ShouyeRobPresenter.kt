/*
 * Fetches one page of goods for a category from a single endpoint and hands the JSON text back to
 * the view. doLoad and doRefresh build the same catid/page map, send it, and pass this presenter
 * as the callback together with a tag. onSuccess then uses that tag to pick onMsgRefresh or
 * onMsgLoad, and onFault forwards any error to onFail.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.IRefreshHttpPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

class  ShouyeRobPresenter( override  val basecontext: Activity,private var iRefreshHttpView: IRefreshFailHttpView): IRefreshHttpPresenter, HttpBaseRequestUtil {

    // int_ZREO tags refresh requests, int_ONE tags load-more requests
    override fun onSuccess(result: String?, item: Int) {

        // Any tag other than these two drops the result without calling the view.
        if (item == int_ZREO){
            // A null result becomes the text "null" through Kotlin's nullable toString.
            iRefreshHttpView!!.onMsgRefresh(result.toString())
        } else if (item == int_ONE) {
            iRefreshHttpView!!.onMsgLoad(result.toString())

        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // A null errorMsg likewise reaches the view as "null".
        iRefreshHttpView!!.onFail(errorMsg.toString())
    }


    override fun doLoad(activity: Activity,catid: String, pager: Int){
        val map = HashMap<String,String>()
        map.put(STR_CAT_ID,catid)
        map.put(PAGE,pager.toString())
        // When baseUserType is true, the request also carries BaseApplication.USERTOKEN.
        if (UrlUtil.baseUserType) {
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_HOMEVIP_BUY_GOODS, map, BaseApplication.USERTOKEN)
            getJsonProgressDialog(activity,observable, this,int_ONE)
        } else {
            val observable = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_HOMEVIP_BUY_GOODS, map)
            getJsonProgressDialog(activity,observable, this,int_ONE)
        }
    }
    /**
     * Same request as doLoad; only the int_ZREO tag differs.
     */
    override fun doRefresh(activity: Activity,catid: String, pager: Int){
        val map = HashMap<String,String>()
        map.put(STR_CAT_ID,catid)
        map.put(PAGE,pager.toString())

        if (UrlUtil.baseUserType) {
            val observable = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_HOMEVIP_BUY_GOODS, map, BaseApplication.USERTOKEN)
            getJsonProgressDialog(activity,observable,this,int_ZREO)
        } else {
            val observable = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_HOMEVIP_BUY_GOODS, map)
            getJsonProgressDialog(activity,observable,this,int_ZREO)
        }

    }


}
