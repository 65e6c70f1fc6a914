/*
 * Requests a bonus for a given number using the stored session token and forwards the response
 * text to the view under the caller's item code, while failures are silently dropped.
 */
package com.quasatro.youbo.presenter

import android.app.Activity

import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.utils.http.HttpMethods
import com.quasatro.youbo.utils.http.netutils.OnSuccessAndFaultListener
import com.quasatro.youbo.utils.tool.HttpBaseRequestUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.view.IReturnItemView

import io.reactivex.Observable

import okhttp3.ResponseBody

class ReceiveCouponPresenter(
        private var iReturnItemView: IReturnItemView, override val basecontext: Activity)
    : HttpItemContPresenter, HttpBaseRequestUtil {

    /**
     * Failures are ignored, so the view gets no callback when the request fails.
     */
    override fun onFault(errorMsg: String?, item: Int) {
    }

    override fun onSuccess(result: String?, item: Int) {
        // A null result reaches the view as the string "null", because Kotlin's toString on null
        // gives that.
        iReturnItemView.onMsgResult(item, result.toString())
    }

    override fun doHttp(activity: Activity, info: String?, item: Int) {
        val token:String by mPreferenceDelegates.preference(activity,STR_SID, "")
        val paramHashMap = HashMap<String, String>()
        paramHashMap[STR_ACT] = STR_RECEIVE_BONUS
        // A null info throws NullPointerException before any request is built.
        paramHashMap[STR_NUMBER]=info!!
        val requestBody: Observable<ResponseBody> = HttpMethods.getinstance().httpApi
                .getDataForMapAddToken(UrlUtil.STR_SEARCH_VIP, paramHashMap,token)
        // Passes this presenter and item along with the request.
        getJson(requestBody, this, item)

    }
}
