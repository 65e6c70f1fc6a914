/*
 * Turns Retrofit/RxJava response bodies into listener calls, tagging each one with the itemResult
 * given at construction. onNext reads the body as text, either URL-decoding it or decompressing it
 * depending on the content type, and then calls onSuccess. onError maps the exception type or HTTP
 * status to a fixed message for onFault. onCancelProgress disposes the subscription so that no
 * further events arrive.
 */
package com.quasatro.youbo.utils.http.netutils

import android.app.Activity

import com.orhanobut.logger.Logger

import io.reactivex.observers.DisposableObserver

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.UnknownHostException

import javax.net.ssl.SSLHandshakeException

import okhttp3.ResponseBody

import retrofit2.HttpException

class OnSuccessOtherAndFaultSub(
    private var mOnSuccessAndFaultListener: OnSuccessAndFaultListener,
    activity: Activity,
    showProgress: Boolean,
    itemResult: Int

) : DisposableObserver<ResponseBody>(), ProgressCancelListener {

    private var context: Activity? = null
    private val showProgress: Boolean
    private val itemResult: Int

    override fun onStart() {
    }

    override fun onComplete() {

    }

    /**
     * The first matching type wins, and an exception thrown by the listener is caught and printed
     * rather than rethrown.
     */
    override fun onError(e: Throwable) {
        try {
            if (e is SocketTimeoutException) {
                // Timeouts are not reported to the listener
            } else if (e is ConnectException) {
                mOnSuccessAndFaultListener.onFault("网络连接超时", itemResult)
            } else if (e is SSLHandshakeException) {
                mOnSuccessAndFaultListener.onFault("安全证书异常", itemResult)
            } else if (e is HttpException) {
                // For example, 504 and 404 each get their own message, while 500 or any other
                // status gets the generic failure message.
                val code = e.code()
                if (code == 504) {
                    mOnSuccessAndFaultListener.onFault("网络异常，请检查您的网络状态", itemResult)
                } else if (code == 404) {
                    mOnSuccessAndFaultListener.onFault("请求的地址不存在", itemResult)
                } else {
                    mOnSuccessAndFaultListener.onFault("请求失败", itemResult)
                }
            } else if (e is UnknownHostException) {
                mOnSuccessAndFaultListener.onFault("域名解析失败", itemResult)
            } else {
                mOnSuccessAndFaultListener.onFault("网络异常", itemResult)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun onNext(body: ResponseBody) {
        // This is a case-sensitive substring test, so a null content type becomes "null" and, like
        // text/html;charset=UTF-8, takes the first branch.
        if (!body.contentType().toString().contains("text/html; charset=utf-8")) {
            var result = body.string().toString();
            // Each '+' becomes a space and each %XX sequence is decoded as UTF-8.
            result = java.net.URLDecoder.decode(result, "UTF-8")
            mOnSuccessAndFaultListener.onSuccess(result, itemResult)
        } else {
           val   result = CompressUtils.decompress(body)
            Logger.json(result)
            mOnSuccessAndFaultListener.onSuccess(result, itemResult)
        }
    }

    override fun onCancelProgress() {
        // The check turns a second cancel into a no-op.
        if (!this.isDisposed) {
            this.dispose()
        }
    }

    companion object {
         var instance:DisposableObserver<ResponseBody>? =null
    }

    init {
        this.showProgress = showProgress
        this.itemResult = itemResult
    }
}
