/*
 * Builds paged order-list requests and routes their responses to an IRefreshFailHttpView.
 * doRefresh and doLoad each put a status code, a page number and, depending on account type, a
 * oneself flag into a map, add the user token, and hand it to getJson tagged int_ZREO or int_ONE.
 * onSuccess uses that tag to pick the view callback, and onFault forwards errors.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.IOrderPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

class OrdersPresenter(private var iRefreshHttpView: IRefreshFailHttpView, var istype: Boolean, override val basecontext: Activity) :
        IOrderPresenter, HttpBaseListRequestUtil  {

    // Composite order status codes, picked by the status index
    val arrayStatus = arrayListOf<String>("911","100","101","105","102")
    override fun doRefresh(activity: Activity, status: Int, pager: Int) {
        var map = HashMap<String, String>()
        // status indexes arrayStatus, so it must be 0 to 4; for example, status 2 sends "101" and
        // status 5 throws.
        map[STR_COMPOSITE_STATUS] = arrayStatus[status]
        map[PAGE] = pager.toString()
        // A shop account sends the oneself flag only when istype is true; any other account always
        // sends int_ZREO.
        if (isShop) {
            if (istype) {
                map[STR_IS_ONESELF] = int_ONE.toString()
            }
        } else {
            map[STR_IS_ONESELF] = int_ZREO.toString()
        }
        var dataForMapAddToken = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_GETORDER, map, BaseApplication.USERTOKEN)
        // int_ZREO marks this as a refresh, so onSuccess routes the result to onMsgRefresh. doLoad
        // uses int_ONE for onMsgLoad.
        getJson(dataForMapAddToken, this, int_ZREO, isShow)
        isShow = false
    }

    override fun doLoad(activity: Activity, status: Int, pager: Int) {

        var map = HashMap<String, String>()
        map[STR_COMPOSITE_STATUS] = arrayStatus[status]
        map[PAGE] = pager.toString()
        if (isShop) {
            if (istype) {
                map[STR_IS_ONESELF] = int_ONE.toString()
            }
        } else {
            map[STR_IS_ONESELF] = int_ZREO.toString()
        }
        var dataForMapAddToken = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_GETORDER, map, BaseApplication.USERTOKEN)
        // doLoad never clears isShow, so loads made before any refresh still pass true.
        getJson(dataForMapAddToken, this, int_ONE, isShow)
    }
    // Passed to getJson; cleared after the first refresh
    var isShow=true
    /**
     * Read once at construction, so later changes to UrlUtil.baseUserType are not seen.
     */
    var isShop = UrlUtil.baseUserType

    /**
     * Tags other than int_ZREO and int_ONE are dropped; a null result reaches the view as the text
     * "null".
     */
    override fun onSuccess(result: String?, item: Int) {
        if (item == int_ZREO) {
            iRefreshHttpView.onMsgRefresh(result.toString())
        } else if (item == int_ONE) {
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {

        iRefreshHttpView.onFail(errorMsg.toString())
    }
}
