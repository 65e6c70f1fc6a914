/*
 * Fetches one page of brand data for the home VIP section and hands the raw JSON string to an
 * IRefreshFailHttpView. doRefresh and doLoad build the same page map and request. Each passes a
 * tag, int_ZREO or int_ONE, to the helper call, and onSuccess uses that tag to choose onMsgRefresh
 * or onMsgLoad. The shared isShow flag is cleared after the first refresh.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.IRefreshHttpPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

class BrandPresenter(private var iRefreshHttpView:IRefreshFailHttpView,
                     override val  basecontext: Activity):IRefreshHttpPresenter, HttpBaseListRequestUtil {

    // Shows the progress dialog only on the first refresh
    var isShow:Boolean = true
    /**
     * Any tag other than int_ZREO or int_ONE is ignored, so no view callback runs for it.
     */
    override fun onSuccess(result: String?, item: Int) {
        if (item== int_ZREO){
            // Calling toString() on a null result gives the text "null" instead of throwing.
            iRefreshHttpView.onMsgRefresh(result.toString())
        }else if (item== int_ONE){
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        iRefreshHttpView.onFail(errorMsg.toString())
    }

    override fun doRefresh(activity: Activity,info: String, pager: Int) {
        val  map = HashMap<String,String>()
        map[PAGE] = pager.toString()
        // When baseUserType is true, the request adds BaseApplication.USERTOKEN; otherwise the
        // page map is posted without a token.
        if (UrlUtil.baseUserType){
            val observable = HttpMethods.getinstance().httpApi.
                    getDataForMapAddToken(UrlUtil.STR_HOMEVIP_BRAND,map,BaseApplication.USERTOKEN)
            getJsonProgressDialog(activity,observable,this, int_ZREO, isShow)
        }else{
            val observable =  HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_HOMEVIP_BRAND,map)
            getJsonProgressDialog(activity,observable,this, int_ZREO, isShow)
        }
        isShow =false
    }

    override fun doLoad(activity: Activity,info: String, pager: Int) {
        val  map = HashMap<String,String>()
        map[PAGE] = pager.toString()
        if (UrlUtil.baseUserType){
            val observable = HttpMethods.getinstance().httpApi.
                    getDataForMapAddToken(UrlUtil.STR_HOMEVIP_BRAND,map,BaseApplication.USERTOKEN)
            // doLoad reads isShow but never clears it, so a load made before any refresh passes
            // true.
            getJsonProgressNoDialog(activity,observable,this, int_ONE, isShow)
        }else{
            val observable =  HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_HOMEVIP_BRAND,map)
            getJsonProgressNoDialog(activity,observable,this, int_ONE, isShow)
        }
    }
}
