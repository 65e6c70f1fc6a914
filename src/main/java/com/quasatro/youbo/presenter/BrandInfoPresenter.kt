/*
 * Sends brand requests for a view and hands their text results back by request code. doHttp picks
 * an endpoint from the item code and UrlUtil.baseUserType, then passes the request to getJson with
 * this presenter, the code and isShow. Successful results reach iReturnItemView.onMsgResult with
 * the same code, and failures are dropped.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView
import io.reactivex.Observable
import okhttp3.ResponseBody

class BrandInfoPresenter : HttpItemPresenter,HttpBaseListRequestUtil {
    override val basecontext: Activity
    var iReturnItemView: IReturnItemView
    /**
     * Passed to getJson unchanged and cleared after the first doHttp call, so every later request,
     * whatever its item code, gets false.
     */
    var isShow: Boolean = true

    constructor(iReturnItemView: IReturnItemView,basecontext: Activity) : super() {
        this.iReturnItemView = iReturnItemView
        this.basecontext = basecontext
    }




    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the string "null", because Kotlin's toString on a
        // nullable value returns that text.
        iReturnItemView.onMsgResult(item,result.toString())
    }

    /**
     * Left empty, so the view is never told that a request failed.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {

        // items 0/1 load the brand view, items 2/3 load the brand's goods
        when (item){
            int_ZREO,int_ONE ->{
                // When true, the request carries BaseApplication.USERTOKEN and uses the non-VIP
                // path; otherwise it uses the token-free HOMEVIP path.
                if (UrlUtil.baseUserType) {
                    var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi
                        .getDataTokenForMapUrl(UrlUtil.urlHandInfo+UrlUtil.STR_HOME_BRAND_ACT_BRAND_VIEW,map,BaseApplication.USERTOKEN)
                    getJson(observable,this,item,isShow)
                }else{
                    var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi
                        .getDataForMapUrl(UrlUtil.urlHandInfo+UrlUtil.STR_HOMEVIP_BRAND_ACT_BRAND_VIEW,map)
                    getJson(observable,this,item,isShow)
                }
            }
            int_TWO ,int_THREE ->{
                if (UrlUtil.baseUserType) {
                    var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi
                        .getDataTokenForMapUrl(UrlUtil.urlHandInfo+UrlUtil.STR_HOME_BUY_GOODS_ACT_BRAND_GOODS,map,BaseApplication.USERTOKEN)
                    getJson(observable,this,item,isShow)
                }else{
                    var observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi
                        .getDataForMapUrl(UrlUtil.urlHandInfo+UrlUtil.STR_HOMEVIP_BUY_GOODS_ACT_BRAND_GOODS,map)
                    getJson(observable,this,item,isShow)
                }
            }
        }
        // Runs even for item codes that match no branch, where no request is sent.
        isShow = false
    }




}
