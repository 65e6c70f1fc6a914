/*
 * Handles one ResponseBody for a response format where every body is decompressed. Success is
 * decided by "succeed" inside the nested "status" object equalling 1. On failure, the listener
 * gets the raw text, and a toast shows either a re-login notice for error_code "100" or the
 * server's error_desc. A notified flag ensures that an exception after a listener call does not
 * cause a second fault. onError maps transport errors by exception type and HTTP status, then
 * calls onComplete. The constructors differ only in whether they keep a context or the
 * showProgress flag.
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
 * 成功时解压返回数据，按 status 判断成功或失败
 */

class OnSuccessNoProgressAndFaultSub : DisposableObserver<ResponseBody>, ProgressCancelListener {

    private var mOnSuccessAndFaultListener: OnSuccessAndFaultListener? = null

    private var showProgress: Boolean = false
    private var itemResult = -1//所有网络接口成功回调的类型


    private var context: Activity? = null
    /**
     * With these keys, {"status":{"succeed":1}} counts as success, and any other succeed value
     * counts as failure.
     */
    internal val STATUS = "status"
    internal val SUCCEED = "succeed"
    internal val ONE = 1
    internal val ERROR_DESC = "error_desc"
    val ERROR_CODE: String = "error_code"

    /**
     * In this form, context stays null and showProgress stays false.
     */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, itemResult: Int) : super() {
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
        this.itemResult = itemResult
    }

    /**
     *
     * @param mOnSuccessAndFaultListener
     * @param itemResult
     * @param isnocheck 没有意义主要是用于重载
     */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, itemResult: Int, isnocheck: Boolean) : super() {
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
        this.itemResult = itemResult
    }

    /**
     * The only constructor that keeps the activity.
     */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, context: Activity, itemResult: Int) : super() {
        this.itemResult = itemResult
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
        this.context = context
    }

    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, activity: Activity, showProgress: Boolean, itemResult: Int) : super() {
        this.showProgress = showProgress
        this.itemResult = itemResult
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
    }

    override fun onStart() {
    }

    override fun onNext(body: ResponseBody) {
        // Set just before each listener call, so the catch block can tell whether the listener was
        // already told.
        var notified = false
        try {
            val resultText = CompressUtils.decompress(body)
            Logger.json(resultText)
            val jsonObject = JSONObject(resultText)
            // Reading status with get and then reparsing its text accepts either a nested object
            // or a string holding JSON.
            val status = JSONObject(jsonObject.get(this.STATUS).toString())
            // org.json's getInt also accepts a numeric string, so "1" counts as success too.
            if (status.getInt(SUCCEED) == ONE) {
                notified = true
                mOnSuccessAndFaultListener!!.onSuccess(resultText, itemResult)
            } else {
                notified = true
                // If ERROR_CODE is missing, getString throws after this call. The catch block then
                // skips the generic fault because notified is already true.
                mOnSuccessAndFaultListener!!.onFault(resultText, itemResult)
                //服务端错误信息展示
                if (status.getString(ERROR_CODE).equals("100")) {
                    ToastCommonUtils.showCommonToast(BaseApplication.app!!, "登录失效，请重新登录")
                } else if (!status.getString(ERROR_DESC).toString().equals("null")) {
                    ToastCommonUtils.showCommonToast(BaseApplication.app!!, status.getString(ERROR_DESC).toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // For example, a body that is not valid JSON produces a single onFault carrying the
            // generic failure text.
            if (!notified) {
                mOnSuccessAndFaultListener!!.onFault("请求失败", itemResult)
            }
        }

    }

    override fun onComplete() {
    }

    /**
     * 这里是个重点，当请求错时，肯定会回调该方法
     */
    override fun onError(e: Throwable) {
        try {
            if (e is SocketTimeoutException) {
                // 超时不回调
            } else if (e is ConnectException) {
                mOnSuccessAndFaultListener!!.onFault("网络连接超时", itemResult)
            } else if (e is SSLHandshakeException) {
                mOnSuccessAndFaultListener!!.onFault("安全证书异常", itemResult)
            } else if (e is HttpException) {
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
                // Unlike the other error branches, this one reports a fixed message without the
                // exception's text.
                mOnSuccessAndFaultListener!!.onFault("网络异常", itemResult)

            }

        } catch (e1: Exception) {
            e1.printStackTrace()
        } finally {
            // Runs after every error path, even when the listener throws.
            onComplete()
        }

    }

    override fun onCancelProgress() {
        // After disposal, this observer gets no further onNext or onError calls.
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
