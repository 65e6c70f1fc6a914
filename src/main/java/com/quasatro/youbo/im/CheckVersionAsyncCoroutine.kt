/*
 * Runs a silent background update check. It reads the installed versionName, sends it with
 * platform "android" to the check-version endpoint, and compares the returned latestVersion with
 * it through OpenIMInitializer.compareVersions. Only a positive result goes on, on the main
 * dispatcher, to OpenIMInitializer.showUpdateDialog, and only when the activity in
 * currentActivityRef is a non-finishing MainActivity with its conversation fragment visible. Every
 * other outcome just logs or returns, and nothing is reported to the caller.
 */
package com.quasatro.youbo.im

import android.app.Application
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.CheckVersionReq
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步版本检测
 * 只有在检测到新版本且当前 Activity 是显示会话页的 MainActivity 时才会显示弹窗
 */
internal suspend fun checkVersionAsyncCoroutine(app: Application) {
    try {
        FileLogger.d("OpenIMInitializer", "异步版本检测开始")
        val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
        // A null versionName becomes an empty string, and that empty string is both sent and
        // compared.
        val currentVersion = packageInfo.versionName ?: ""

        // 调用后台接口检查版本
        val request = CheckVersionReq(
            platform = "android",
            currentVersion = currentVersion
        )

        val response = RetrofitClient.api.checkVersion(request)
        // A non-successful HTTP response ends the check silently, with no log line.
        if (!response.isSuccessful) return
        FileLogger.d("OpenIMInitializer", "异步版本检测成功")
        val data = response.body()?.data
        if (data == null) {
            FileLogger.e("OpenIMInitializer", "版本检测成功，但数据为空")
            return
        }
        // 比较版本号：如果最新版本 > 当前版本，则显示更新弹窗
        val needUpdate = OpenIMInitializer.compareVersions(data.latestVersion, currentVersion) > 0
        if (!needUpdate) {
            FileLogger.i("OpenIMInitializer", "当前版本已是最新版: $currentVersion")
            return
        }
        // 切换到主线程显示弹窗
        withContext(Dispatchers.Main) {
            // The reference can yield null, so the chained checks below guard the dialog call.
            val currentActivity = OpenIMInitializer.currentActivityRef?.get()
            if (currentActivity != null &&
                !currentActivity.isFinishing &&
                currentActivity is MainActivity &&
                currentActivity.isConversationFragmentVisible
            ) {
                OpenIMInitializer.showUpdateDialog(currentActivity, data)
            }
        }
    } catch (e: Exception) {
        FileLogger.e("OpenIMInitializer", "异步版本检测失败: ${e.message}")
    }
}
