// Stand-in for the Alipay mPaaS face-verify SDK, which no registry serves: the callback the app
// hands to startService. Not the vendor's code.
package com.alipay.mobile.android.verify.sdk.interfaces

interface ICallback {
    fun onResponse(response: Map<String, String>?)
}
