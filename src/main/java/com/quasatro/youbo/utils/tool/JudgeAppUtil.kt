package com.quasatro.youbo.utils.tool

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether the payment apps are installed, before a payment is handed to them.
 */
class JudgeAppUtil {
    fun alipayYes(context: Context): Boolean = installed(context, "com.eg.android.AlipayGphone")

    fun wechatYes(context: Context): Boolean = installed(context, "com.tencent.mm")

    private fun installed(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
