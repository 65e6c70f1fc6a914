// Stand-in for the Alipay mPaaS face-verify SDK, which no registry serves. Without the vendor's
// face engine a started verification answers [response]: by default "4001" (not supported on this
// device), the way the SDK answers where it can't run. Only a test's own call may set another
// answer. Not the vendor's code.
package com.alipay.mobile.android.verify.sdk

import android.app.Activity
import android.content.Context
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback

object ServiceFactory {
    val NOT_SUPPORTED: Map<String, String> =
        mapOf("resultStatus" to "4001", "resultMessage" to "face verification is not available on this device")

    /** What the next verification answers; tests may set it. */
    @Volatile
    var response: Map<String, String> = NOT_SUPPORTED

    @JvmStatic
    fun init(context: Context) = Unit

    @JvmStatic
    fun create(context: Context): Builder = Builder(context)

    class Builder(private var context: Context) {
        fun useActivity(activity: Activity): Builder = apply { context = activity }

        fun build(): VerifyService = VerifyService()
    }

    class VerifyService {
        /** Answers on the caller's thread; the app moves the result to its main thread. */
        fun startService(params: Map<String, String>, callback: ICallback) {
            val ready = MPVerifyService.isSetUp && !params["certifyId"].isNullOrBlank()
            callback.onResponse(if (ready) response else NOT_SUPPORTED)
        }
    }
}
