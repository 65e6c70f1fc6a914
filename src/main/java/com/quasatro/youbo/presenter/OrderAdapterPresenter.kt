/*
 * Sends an order action for one list row to the server and returns the reply to the view. doHttp
 * picks the endpoint from the action code and from UrlUtil.baseUserType, builds a token-bearing
 * request with the order id, and hands it to getJson along with a fresh presenter that holds the
 * row position. When the reply arrives, that presenter's onSuccess passes the action code, the
 * position and the reply text to IReturnItemContView.onMsgResult.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemOtherPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemContView

class OrderAdapterPresenter (private var iReturnItemContView: IReturnItemContView, override val basecontext:Activity) :
        HttpItemOtherPresenter, HttpBaseRequestUtil {

    /**
     * Stays -1 until doHttp or the also block assigns a row position.
     */
    var adapterCont: Int =-1

    // item: 0 deletes the order, 1 cancels it, 2 confirms receipt
    override fun doHttp(activity: Activity, info: String?, cont: Int,item :Int) {
        // onSuccess reports this value. Each request answers to its own copy, so two orders in
        // flight each get their own position. An item other than 0, 1 or 2 sends no request.
        adapterCont = cont
        val listener = OrderAdapterPresenter(iReturnItemContView, basecontext).also { it.adapterCont = cont }
        val map: MutableMap<String, String> = HashMap()
        // A null info throws here, before any request is built.
        map[STR_ORDER_ID] = info!!
        if (item == int_ZREO){
            // True picks the plain ORDER path and false the ORDERVIP path; the other two branches
            // split the same way.
            if (UrlUtil.baseUserType){
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDER_LIST_DELORDER,
                        map,BaseApplication.USERTOKEN), listener,item)
            }else{
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDERVIP_LIST_DELORDER,
                        map,BaseApplication.USERTOKEN), listener,item)
            }
        }else if (item == int_ONE){
            if (UrlUtil.baseUserType){
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDER_LIST_CANCELORDER,
                        map,BaseApplication.USERTOKEN), listener,item)
            }else{
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDERVIP_LIST_CANCELORDER,
                        map,BaseApplication.USERTOKEN), listener,item)
            }
        }else if (item == int_TWO){
            if (UrlUtil.baseUserType){
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDER_RECEIVE,
                        map,BaseApplication.USERTOKEN), listener,item)
            }else{
                getJson(HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_ORDERVIP_RECEIVE,
                        map,BaseApplication.USERTOKEN), listener,item)
            }
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null".
        iReturnItemContView.onMsgResult(item,adapterCont,result.toString())
    }

    /**
     * Does nothing, so the view hears only about replies that succeed.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }
}
