/*
 * Fetches one category's goods list page by page, for refresh and for load-more, and passes the
 * raw response text to a refresh view. Both request methods build the same parameter map. Each
 * uses the token-bearing call only when UrlUtil.baseUserType is true. Responses return through
 * onSuccess or onFault with the tag sent with the request. isShow is passed to the helper with
 * every request and is cleared only by doRefresh.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.IRefreshHttpPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshFailHttpView

/*
*按分类获取商品列表（刷新与加载更多）
*
* */
class CateGoryPresenter(private var iRefreshHttpView: IRefreshFailHttpView, override val basecontext: Activity) : IRefreshHttpPresenter, HttpBaseListRequestUtil {

    /**
     * Starts true and is set false at the end of doRefresh, so only the first refresh on an
     * instance passes true; doLoad passes the current value without changing it.
     */
    var isShow: Boolean = true

    override fun doRefresh(activity: Activity, cat_id: String, pager: Int) {
        val map = HashMap<String, String>()
        map.put(STR_ACT, STR_GET_ALL_GOODS)
        map.put(STR_CAT_ID, cat_id)
        map.put(PAGE, pager.toString())
        // The same goods-list URL is used either way; only whether BaseApplication.USERTOKEN is
        // attached differs.
        if (UrlUtil.baseUserType) {
            val observableData = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS_LIST_VIP, map, BaseApplication.USERTOKEN)
            // Tag int_ZREO marks this as a refresh so onSuccess can route it.
            getJsonProgressDialog(activity, observableData, this, int_ZREO, isShow);
        } else {
            val observableData = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_GOODS_LIST_VIP, map)
            getJsonProgressDialog(activity, observableData, this, int_ZREO, isShow);
        }
        // Cleared right after the request is issued, so a failed first refresh still leaves later
        // calls passing false.
        isShow = false;
    }

    override fun doLoad(activity: Activity, cat_id: String, pager: Int) {
        val map = HashMap<String, String>()
        map.put(STR_ACT, STR_GET_ALL_GOODS)
        map.put(STR_CAT_ID, cat_id)
        map.put(PAGE, pager.toString())
        if (UrlUtil.baseUserType) {
            val observableData = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_GOODS_LIST_VIP, map, BaseApplication.USERTOKEN)
            // Tag int_ONE marks a load-more; this goes through the no-dialog helper rather than
            // getJsonProgressDialog.
            getJsonProgressNoDialog(activity, observableData, this, int_ONE, isShow);
        } else {
            val observableData = HttpMethods.getinstance().httpApi.getDataForMap(UrlUtil.STR_GOODS_LIST_VIP, map)
            getJsonProgressNoDialog(activity, observableData, this, int_ONE, isShow);
        }
    }

    override fun onSuccess(result: String?, item: Int) {
        // The tag passed with each request picks the callback: int_ZREO goes to onMsgRefresh and
        // int_ONE to onMsgLoad. Any other tag is dropped. A null result reaches the view as the
        // text "null".
        if (item == int_ZREO) {
            iRefreshHttpView.onMsgRefresh(result.toString())
        } else if (item == int_ONE) {
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    override fun onFault(errorMsg: String?, item: Int) {
        // The tag is ignored, so refresh and load failures both reach onFail; a null message
        // arrives as "null".
        iRefreshHttpView.onFail(errorMsg.toString())
    }
}
