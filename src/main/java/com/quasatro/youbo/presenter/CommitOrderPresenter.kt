/*
 * Sends order-flow POST requests chosen by an item code and forwards each reply to the view.
 * doHttp picks an endpoint from item and UrlUtil.baseUserType, posts the map with
 * BaseApplication.USERTOKEN, and hands the observable, this presenter and item to getJson.
 * onSuccess passes the reply and the same item on to the view, so the view can tell which request
 * answered.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

class CommitOrderPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity) :
        HttpItemPresenter, HttpBaseRequestUtil {
    override fun onSuccess(result: String?, item: Int) {
        // The parameter is nullable, and toString() on a null String? yields the text "null", so
        // the view always receives a non-null string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun onFault(errorMsg: String?, item: Int) {

    }

    /**
     * Only the item codes int_ONE, int_TWO, int_FIVE and int_SIX send a request; any other item
     * does nothing.
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        if (item == int_ONE) {
            // When baseUserType is false, each step goes to its flow_vip counterpart instead.
            if (UrlUtil.baseUserType) {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_FLOW_CHECKORDER, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            } else {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap("flow_vip/checkOrder", map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
        }
        else if(item==int_TWO){
            if (UrlUtil.baseUserType) {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_FLOW_ONESTEP, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            } else {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap("flow_vip/oneStep", map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
        }
        else if(item== int_FIVE){
            if (UrlUtil.baseUserType) {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_FLOW_DONE, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            } else {
                val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_FLOW_VIP_DONE, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
        }
    /*提交订单后的支付接口*/
        else if (item==int_SIX){
            // Payment uses one endpoint for every user type, with no baseUserType check.
            val observable = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_PAYMENT_PREPAY, map, BaseApplication.USERTOKEN)
            getJson(observable, this, item)
        }
    }
}
