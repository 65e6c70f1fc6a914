/*
 * Handles one ResponseBody from an RxJava stream. The body's content type decides whether it is
 * decompressed or read as plain text, and the resulting JSON is sent to the listener according to
 * its "code" field. Transport errors reaching onError are turned into fixed fault messages based
 * on the exception type and HTTP status. onCancelProgress disposes the subscription so that no
 * further events arrive. The listener and itemResult given to the constructor are passed unchanged
 * to every callback.
 */
package com.quasatro.youbo.utils.http.netutils

import android.app.Activity

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.orhanobut.logger.Logger

import io.reactivex.observers.DisposableObserver

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLHandshakeException

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.HttpException

/**
 * 解压之后的回调
 */
class OnSuccessNewApiAndFaultSub : DisposableObserver<ResponseBody>, ProgressCancelListener {

    private var mOnSuccessAndFaultListener: OnSuccessAndFaultListener? = null

    private var showProgress: Boolean = false
    /**
     * Passed back as the second argument of every onSuccess and onFault call, so one shared
     * listener can tell which request answered. The constructor always overwrites the -1.
     */
    private var itemResult = -1//所有网络接口成功回调的类型


    private var context: Activity? = null

    /**
     * The listener must be usable here because every callback dereferences it with !!.
     */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, activity: Activity, showProgress: Boolean, itemResult: Int) : super() {
        this.showProgress = showProgress
        this.itemResult = itemResult
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
    }

    override fun onStart() {
    }

    /**
     * A null content type becomes the string "null" through toString, so it takes the plain-text
     * branch. Only a content type containing that exact lowercase text is decompressed.
     */
    override fun onNext(body: ResponseBody) {
        // 只要ResponSeBody的ContentType值是这个说明返回的是压缩数据，需要解压
        if (body.contentType().toString().contains("text/html; charset=utf-8")) {
            val resultText = CompressUtils.decompress(body)
            Logger.i(resultText)
            val jsonObject = JSONObject(resultText)
            // A missing or non-numeric code makes getInt throw JSONException, and this method does
            // not catch it.
            if (jsonObject.getInt("code") == 1001) {
                // 只要code值为该值就说明是成功
                mOnSuccessAndFaultListener!!.onSuccess(resultText, itemResult)
            } else if (jsonObject.getInt("code") == 321735) {
                //count=0 时用于 验证码是否正确
                mOnSuccessAndFaultListener!!.onFault(resultText, itemResult)
            } else {
                // onFault has already run before getString reads "message". A missing key
                // therefore throws only after the listener was notified.
                mOnSuccessAndFaultListener!!.onFault(resultText, itemResult)
                ToastCommonUtils.showCommonToast(BaseApplication.app!!, jsonObject.getString("message"))
            }
        } else {
            //没有压缩
            val resultText = body.string().toString()
            // body.string() consumes the stream, so the body can be read only once.
            Logger.json(resultText)
            val jsonObject = JSONObject(resultText)
            // 只要code值为该值就说明是成功
            if (jsonObject.getInt("code") == 1001) {
                mOnSuccessAndFaultListener!!.onSuccess(resultText, itemResult)
            } else if (jsonObject.getInt("code") == 321735) {
                mOnSuccessAndFaultListener!!.onFault(resultText, itemResult)
            } else {
                mOnSuccessAndFaultListener!!.onFault(resultText, itemResult)
                ToastCommonUtils.showCommonToast(BaseApplication.app!!, jsonObject.getString("message"))
            }
        }


    }

    override fun onComplete() {
    }

    /**
     * 这里是个重点，当请求错时，肯定会回调该方法
     */
    override fun onError(e: Throwable) {
        // Any exception raised inside these branches, including one thrown by the listener, is
        // printed and not rethrown.
        try {
            if (e is SocketTimeoutException) {
                // 超时不回调
            } else if (e is ConnectException) {
                mOnSuccessAndFaultListener!!.onFault("网络连接超时", itemResult)
            } else if (e is SSLHandshakeException) {
                mOnSuccessAndFaultListener!!.onFault("安全证书异常", itemResult)
            } else if (e is HttpException) {
                // For example, a 504 or a 404 gets its own message, while a 500 falls to the
                // generic branch.
                when (e.code()) {
                    504 -> {
                        mOnSuccessAndFaultListener!!.onFault("网络异常，请检查您的网络状态", itemResult)
                    }
                    404 -> {
                        mOnSuccessAndFaultListener!!.onFault("请求的地址不存在", itemResult)
                    }
                    else -> {
                        mOnSuccessAndFaultListener!!.onFault("请求失败", itemResult)
                    }
                }
            } else if (e is UnknownHostException) {
                mOnSuccessAndFaultListener!!.onFault("域名解析失败", itemResult)
            } else {
                // When the exception has no message, the text becomes "error:null".
                mOnSuccessAndFaultListener!!.onFault("error:" + e.message, itemResult)
            }

        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

    override fun onCancelProgress() {
        // The isDisposed check keeps repeated cancellations from disposing twice.
        if (!this.isDisposed) {
            this.dispose()
        }
    }

    companion object {

        /**
         * A single slot per class, shared by all subscriptions.
         */
        var instance: DisposableObserver<ResponseBody>? = null
    }
}
