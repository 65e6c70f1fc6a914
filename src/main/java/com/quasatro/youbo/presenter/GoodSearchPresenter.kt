/*
 * Sends search requests for a view and hands each reply back to it, tagged with the item code that
 * chose the request. doHttp picks the URL and parameters from that code and adds
 * BaseApplication.USERTOKEN. It calls getJson with this presenter as callback and the same code,
 * and onSuccess or onFault passes the code on to the view.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

/**
 * 商品搜索传递参数
 */
class GoodSearchPresenter(private var iReturnItemView: IReturnFailHttpView, override val basecontext: Activity) : HttpItemPresenter, HttpBaseRequestUtil {

    /**
     * http 请求成功
     */
    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the text "null", because Kotlin's toString on null
        // returns that.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * http 请求失败
     */
    override fun onFault(errorMsg: String?, item: Int) {
        iReturnItemView.onFail(item, errorMsg.toString())
    }

    /**
     * 搜索
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // A code that matches none of the four branches sends no request, so the view is never
        // called.
        if (item == int_ZREO) {
            // The passed map is ignored here and an empty one is sent.
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_SEARCH_INDEX_VIP,
                    HashMap(),
                    BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, int_ZREO)
        } else if (item == int_ONE) {
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_SEARCH_VIP,
                    map,
                    BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, int_ONE)
        } else if (item == int_TWO) {
            // This is the same request as code one; only the returned code differs, so the view
            // can handle the two replies separately.
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_SEARCH_VIP,
                    map,
                    BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, int_TWO)
        } else if (item == int_THREE) {
            // This branch builds its own parameters, setting STR_ACT to STR_DROP_KEYWORDS, and
            // ignores the passed map.
            val hashMap = HashMap<String, String>()
            hashMap[STR_ACT] = STR_DROP_KEYWORDS
            val dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_DELETSERCH,
                    hashMap,
                    BaseApplication.USERTOKEN)
            getJson(dataForMapAddToken, this, int_THREE)
        }
    }
}
