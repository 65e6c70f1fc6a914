/*
 * Turns each network response or error into a call on an OnSuccessAndFaultListener, always passing
 * back the caller's itemResult. onNext either hands over the raw body once, or decompresses it,
 * reads the nested status object and chooses onSuccess or onFault, with a toast for failures.
 * onError maps exception types to fixed messages. Companion fields hold one progress dialog shared
 * by every instance, replaced or reused by the showProgress constructor depending on which
 * activity class built it last. onCancelProgress disposes the subscription.
 */
package com.quasatro.youbo.utils.http.netutils

import android.app.Activity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.utils.view.CustomProgressDialog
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
 * 调用者自己对请求数据进行处理
 */
class OnSuccessAndFaultSub : DisposableObserver<ResponseBody>, ProgressCancelListener {

    /**
     * Passed unchanged as the second argument of every onSuccess and onFault call made by this
     * observer.
     */
    private var itemResult = -1

    private var mOnSuccessAndFaultListener: OnSuccessAndFaultListener? = null
    /**
     * When true, the next onNext skips decompression and the status check, then resets it to
     * false, so the raw path covers one response only.
     */
    internal var isNoCheck: Boolean = false
    private var context: Activity? = null
    private var showProgress: Boolean = false

constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, itemResult: Int) {
    this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
    this.itemResult = itemResult
}
    /**
     * Sets isNoCheck, so the first response is delivered as the plain body text.
     */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, itemResult: Int, isnocheck: Boolean) {
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
        this.itemResult = itemResult
        this.isNoCheck = true
    }

    /**
     * Keeps the activity but leaves showProgress false and creates no dialog.
     */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, context: Activity, itemResult: Int) {
        this.itemResult = itemResult
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
        this.context = context
    }

/**
 * itemResult:传回来一个值，用于多个item选择时判断
 */
    constructor(mOnSuccessAndFaultListener: OnSuccessAndFaultListener, activity: Activity, showProgress: Boolean, itemResult: Int) {
        this.showProgress = showProgress
        this.itemResult = itemResult
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener
        // Example: a second request from the same activity class, whose earlier instance is
        // finishing, gets a new dialog and Total 0; from a different class, the name is recorded
        // and the dialog is always replaced.
        if (showProgress) {
            this.context = activity
            // localClassName compares class names, so two instances of one activity class share
            // the dialog unless the earlier one is finishing.
            if (activity.localClassName.equals(oldActivityName)) {
                if (oldActivity != null) {
                    if (oldActivity!!.isFinishing) {
                        //进度条总数
                        OnSuccessAndFaultSub.Total = 0
                        //oldActivity.isFinishing()为true时创建新的进度条
                        progressDialog = CustomProgressDialog(activity)
                    } else {
                        if (progressDialog == null) {
                            //进度条总数
                            OnSuccessAndFaultSub.Total = 0
                            progressDialog = CustomProgressDialog(activity)
                        }
                    }
                } else {
                    if (progressDialog == null) {
                        //进度条总数
                        OnSuccessAndFaultSub.Total = 0
                        progressDialog = CustomProgressDialog(activity)
                    }
                }

            } else {
                oldActivityName = activity.localClassName
                if (progressDialog != null)
                    progressDialog = null
                OnSuccessAndFaultSub.Total = 0
                progressDialog = CustomProgressDialog(activity)

            }
            //oldActivity作为共有参数
            oldActivity = activity
        }
    }

    public override fun onStart() {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        try {

                if (e is SocketTimeoutException) {
                } else if (e is ConnectException) {
                    mOnSuccessAndFaultListener!!.onFault("网络连接超时", itemResult)
                } else if (e is SSLHandshakeException) {
                    mOnSuccessAndFaultListener!!.onFault("安全证书异常", itemResult)
                } else if (e is HttpException) {
                    val code = e.code()
                    if (code == 504) {
                        mOnSuccessAndFaultListener!!.onFault("网络异常，请检查您的网络状态", itemResult)
                    } else if (code == 404) {
                        mOnSuccessAndFaultListener!!.onFault("请求的地址不存在", itemResult)
                    } else {
                        mOnSuccessAndFaultListener!!.onFault("请求失败", itemResult)
                    }
                } else if (e is UnknownHostException) {
                    mOnSuccessAndFaultListener!!.onFault("域名解析失败", itemResult)
                } else {
                    mOnSuccessAndFaultListener!!.onFault("网络异常", itemResult)
                }

        } catch (e1: Exception) {
            // A listener that throws is only logged here; finally still runs onComplete.
            e1.printStackTrace()
        } finally {
            onComplete()
        }


    }
    /**
     * Keys read from the response: STATUS holds a nested object carrying SUCCEED, ERROR_CODE and
     * ERROR_DESC.
     */
    internal val STATUS = "status"
    internal val SUCCEED = "succeed"
    internal val ONE = 1
    internal val ERROR_DESC = "error_desc"
    val ERROR_CODE = "error_code"


    override fun onNext(responseBody: ResponseBody) {
        // Records whether the listener was already called, so the catch reports a fault only if no
        // callback happened; a failure while building a toast after onFault does not cause a
        // second callback.
        var notified = false
        try {

            if (isNoCheck) {
                isNoCheck = false
                val json =responseBody.string().toString()
                Logger.json(json)
                notified = true
                mOnSuccessAndFaultListener!!.onSuccess(json, itemResult)

            } else {
                // Unlike the raw path, the body goes through CompressUtils before parsing.
                val json = CompressUtils.decompress(responseBody)
                Logger.json(json)
                val jsonObject = JSONObject(json)
                // The status value is turned back into text and parsed again as its own object.
                val dataObject = JSONObject(jsonObject.get(STATUS).toString())
                // A missing or non-numeric "succeed" throws, and the catch below reports it to
                // the listener as a fault.
                if (dataObject.getInt(SUCCEED) == ONE) {
                    notified = true
                    mOnSuccessAndFaultListener!!.onSuccess(json, itemResult)
                } else {

                    notified = true
                    mOnSuccessAndFaultListener!!.onFault(json, itemResult)
                    // Error code "100" shows the login-expired toast; otherwise error_desc is
                    // shown unless it is the literal text "null". A missing key throws, and is
                    // caught without a second fault call.
                    if(dataObject.getString(ERROR_CODE).equals("100")){
                        ToastCommonUtils.showCommonToast(BaseApplication.app!!, "登录失效，请重新登录")
                    }
                    else if(!dataObject.getString(ERROR_DESC).toString().equals("null")){
                        ToastCommonUtils.showCommonToast(BaseApplication.app!!, dataObject.getString(ERROR_DESC).toString())
                    }

                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            if (!notified) {
                mOnSuccessAndFaultListener!!.onFault("请求失败", itemResult)
            }
        }

    }

    /**
     * Called when the progress display is cancelled; disposing stops further events reaching this
     * observer.
     */
    override fun onCancelProgress() {
        if (!this.isDisposed) {
            this.dispose()
        }
    }

    /**
     * Shared by all instances, so one request's constructor can replace the dialog another request
     * created.
     */
    companion object {
        //声明为全局变量(单例)
        var progressDialog: CustomProgressDialog? = null
        var oldActivityName = ""
        /**
         * Reset to zero whenever a new dialog is created.
         */
        var Total: Int = 0
        var oldActivity: Activity? = null

        var instance: DisposableObserver<ResponseBody>? = null
    }


}
