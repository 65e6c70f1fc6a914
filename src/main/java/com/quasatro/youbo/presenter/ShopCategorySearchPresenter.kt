/*
 * Sends a category search request built from the caller's map plus the application's user token,
 * and hands the response text back to the view. doHttp builds the Observable and passes it to
 * getJson with this presenter as the callback target, and onSuccess forwards the result with its
 * item code to IReturnItemView.onMsgResult.
 */
package com.quasatro.youbo.presenter

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnItemView
import io.reactivex.Observable
import okhttp3.ResponseBody

class ShopCategorySearchPresenter(var iReturnItemView: IReturnItemView, override val basecontext: Activity)
    : HttpItemPresenter, HttpBaseRequestUtil {
    /**
     * 返回信息
     * @param result
     * @param item
     */
    override fun onSuccess(result: String?,item: Int) {
        // A null result reaches the view as the text "null", because toString on a nullable value
        // does not throw.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    /**
     * Failures stop here, so the view gets no call for a failed request.
     */
    override fun onFault(errorMsg: String?, item: Int) {


    }

    /**
     * 实现订阅接口
     * @param item
     */
    override fun doHttp(activity: Activity, map: Map<String, String>?,item: Int) {
        var dataForMapAddToken: Observable<ResponseBody>
        // Only int_ZREO starts a request; any other item value sends nothing and no callback
        // follows.
        when (item) {
        int_ZREO -> {
            dataForMapAddToken = HttpMethods.getinstance().httpApi.getDataForMapAddToken(UrlUtil.STR_CATEGORY, map,BaseApplication.USERTOKEN)
            // The item code travels with the request so the view can tell which request answered.
            getJson(dataForMapAddToken, this, item)
        }else ->
        null
    }
    }
}
