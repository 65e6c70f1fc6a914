package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseListRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IRefreshHttpView

/**
 *   @describe:   单品管理的P层
 */
class ShopManagerSinglePresenter(var iRefreshHttpView: IRefreshHttpView,
                                 override val basecontext:Activity) :HttpItemPresenter, HttpBaseListRequestUtil {
     var isShow=true
    /**
     * 结果成功回调
     *
     * @param result 结果
     */
    override fun onSuccess(result: String?, item: Int) {
        // An item equal to int_ZREO is routed to refresh and every other value to load.
        if (item == int_ZREO) {
            // A null result reaches the view as the text "null", not as null.
            iRefreshHttpView.onMsgRefresh(result.toString())
        } else {
            iRefreshHttpView.onMsgLoad(result.toString())
        }
    }

    /**
     * 结果失败回调
     *
     * @param errorMsg 错误信息
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }

    /**
     * 获取接口的方法
     *
     * @param activity 上下文
     * @param map        map集合
     * @param item      item
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?, item: Int) {
        // The token is read at each call, so a changed USERTOKEN applies to the next request.
        val call = HttpMethods.getinstance().getHttpApi().getDataForMapAddToken(UrlUtil.STR_VUSER_MAN_VSHOP_SINGLEGOODSPAGE, map, BaseApplication.USERTOKEN)
        // only the first request shows the progress indicator
        getJson(call, this, item,isShow)
        // Cleared after the first call and never set back here, so every later request, refresh or
        // load alike, runs without the indicator unless a caller sets isShow to true again.
        isShow=false
    }

}
