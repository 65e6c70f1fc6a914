/*
 * Asks the server for the Tebi list count through the shared HTTP helpers and passes the reply on
 * to the view. doHttp builds the request and gives it to getJson with this presenter as callback
 * and int_ZREO as tag, and that tag returns as item in onSuccess.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView

import java.util.HashMap

/**
 * 特币列表 Presenter逻辑类
 * [iReturnItemView]  自定义view回调
 * [basecontext] 基类上下文
 */
class TebiListPresenter(private var iReturnItemView: IReturnItemView, basecontext: Activity) : HttpPresenter,
    HttpBaseRequestUtil {

    override val basecontext: Activity

    init {
        this.basecontext = basecontext
    }

    override fun onFault(errorMsg: String?, item: Int) {
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result becomes the text "null" through Kotlin's nullable toString, so the view
        // always receives a non-null string.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * 请求特币列表数量
     * [activity] 上下文
     */
    override fun doHttp(activity: Activity) {
        val map = HashMap<String, String>()
        // The STR_ACT entry selects the server action, here the list count.
        map[STR_ACT] = STR_TEBI_LIST_COUNT
        // Targets UrlUtil.STR_AUTOEDT, with BaseApplication.USERTOKEN attached to the parameter
        // map.
        val dataForMapAddToken = HttpMethods.getinstance().httpApi
            .getDataForMapAddToken(UrlUtil.STR_AUTOEDT, map, BaseApplication.USERTOKEN)
        getJson(dataForMapAddToken, this, int_ZREO)
    }
}
