/*
 * Loads the discovery list page by page and sends replies to an IRefreshFailHttpView. doHttp
 * builds the query map and picks a tokenless or token-bearing request by the current user token.
 * It hands the observable to getJson with this presenter as listener, and replies come back
 * through onSuccess or onFault carrying the caller's item code. The isShow flag is shared across
 * calls on one instance.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemOtherPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

/**
 * 发现页面
 * */
class FindPresenter(private var iRefreshHttpView: IRefreshFailHttpView, override val basecontext: Activity):
        HttpItemOtherPresenter,
        HttpBaseListRequestUtil,
        OnSuccessAndFaultListener, ConstantStringUtils, ConstantIntUtils{
    /**
     * item is the code given to doHttp and handed back here; int_ZREO goes to onMsgRefresh,
     * int_ONE to onMsgLoad, and any other value is dropped.
     */
    override fun onSuccess(result: String?, item: Int) {
        if (item == int_ZREO){
            // A null result reaches the view as the text "null", since toString is called on the
            // nullable value.
            iRefreshHttpView.onMsgRefresh(result.toString())
        }else if (item == int_ONE){
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // Every failure goes to onFail whatever the item code, so the view cannot tell refresh
        // errors from load errors.
        iRefreshHttpView.onFail(errorMsg.toString())
    }

    // Loading dialog is shown only for the first request
    var isShow = true
    override fun doHttp(activity: Activity, info: String?, pager: Int, item: Int) {

        val map = HashMap<String,String>()
        // The page number is sent as text, e.g. pager 3 gives "3".
        map[PAGE] = pager.toString()
        map[STR_ACT] = STR_GROUP_INDEX
        // An empty token selects the tokenless call. Within each token case both pager branches
        // build the same request, so the page differs only by the PAGE entry.
        if (StringUtils.isEmpty(BaseApplication.USERTOKEN)){
            if (pager == 1){
                val observable = HttpMethods.getinstance().httpApi.getDataForMap(
                        UrlUtil.STR_DISCOVERY_VIP, map)
                getJson(observable, this, item, isShow)
            }else {
                val observable = HttpMethods.getinstance().httpApi.getDataForMap(
                        UrlUtil.STR_DISCOVERY_VIP, map)
                getJson(observable, this, item, isShow)

            }
        }else {
            if (pager == 1){
                val observable = HttpMethods.getinstance()
                        .httpApi.getDataForMapAddToken(UrlUtil.STR_DISCOVERY_VIP,
                                map, BaseApplication.USERTOKEN)
                getJson(observable, this, item, isShow)
            }else {
                val observable = HttpMethods.getinstance()
                        .httpApi.getDataForMapAddToken(UrlUtil.STR_DISCOVERY_VIP,
                                map, BaseApplication.USERTOKEN)
                getJson(observable, this, item, isShow)
            }
        }
        // Cleared after the first request, so every later call passes false to getJson, whatever
        // its pager.
        isShow = false
    }




}
