/*
 * Sends shopping cart requests chosen by an item code and reports each reply to the view under
 * that same code. doHttp picks the endpoint and call style, then hands the observable to getJson
 * with this presenter as callback, so onSuccess or onFault later reach iReturnItemView.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 购物车 action......
 *
 */
class ShoppingCartPresenter(var activity: Activity, var iReturnItemView: IReturnFailHttpView) : HttpItemPresenter, HttpBaseRequestUtil{
    /**
     * Returns the constructor's activity, not the one passed to doHttp.
     */
    override val basecontext: Activity get() {
        return activity
    }
    /**
     * In both callbacks, Kotlin's toString turns a null message into the text "null", so the view
     * gets a non-null string.
     */
    override fun onSuccess(result: String?, item: Int) {
        iReturnItemView.onMsgResult(item, result.toString())
    }
    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item, errorMsg.toString())
    }

    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // An item matching none of the three codes sends no request and gets no callback.
        when(item) {
            int_ZREO -> {   // 购物车列表
                // True uses STR_CART_LIST; false uses STR_CART_VIP_LIST.
                if (UrlUtil.baseUserType) {
                    val observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_CART_LIST, map, BaseApplication.USERTOKEN)
                    getJson(observable, this, item)
                } else {
                    val observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.postDataForMap(UrlUtil.STR_CART_VIP_LIST, map, BaseApplication.USERTOKEN)
                    getJson(observable, this, item)
                }
            }
            int_ONE -> {    // 购物车更新
                // Update and delete use getDataForMapAddToken instead of the list's
                // postDataForMap; every branch sends BaseApplication.USERTOKEN.
                val observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_CART_UPDATE, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
            int_TWO -> {    // 购物车删除
                val observable: Observable<ResponseBody> = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_CART_DELETE, map, BaseApplication.USERTOKEN)
                getJson(observable, this, item)
            }
        }
    }
}
