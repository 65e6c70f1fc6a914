// Stand-in for the Alipay mPaaS face-verify SDK, which no registry serves. It keeps only the
// set-up state the app drives; there is no face engine here. Not the vendor's code.
package com.alipay.mobile.android.verify.sdk

import android.content.Context

object MPVerifyService {
    @Volatile
    var isSetUp = false
        private set

    @Volatile
    var privacyAgreed = false
        private set

    @JvmStatic
    fun setup(context: Context) {
        isSetUp = true
    }

    @JvmStatic
    fun markUserAgreedPrivacyPolicy(context: Context) {
        privacyAgreed = true
    }
}
