package com.quasatro.youbo.utils.http

import android.content.Context
import android.net.ConnectivityManager
import com.quasatro.youbo.BaseApplication

object NetUtil {
    /** Whether the device has a connected network now (false before BaseApplication has started). */
    fun isNetworkConnected(): Boolean {
        val manager = BaseApplication.conText?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
