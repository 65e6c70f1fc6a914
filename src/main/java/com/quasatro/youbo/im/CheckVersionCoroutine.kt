/*
 * Runs an update check that reports back through extension functions on the given activity. The
 * installed versionName is sent to the check-version endpoint, and data.latestVersion is compared
 * with it. A newer version always opens showUpdateDialogBlock on the main dispatcher. Every other
 * outcome (up to date, empty data, HTTP failure, thrown exception) shows its own block only when
 * manual is true, so an automatic check stays quiet. app supplies the package info, while every UI
 * call goes to activity.
 */
package com.quasatro.youbo.im

import android.app.Activity
import android.content.Context
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.CheckVersionReq
import com.quasatro.youbo.utils.FileLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 版本检测
 * @param manual true 时无更新、数据为空、请求失败或异常也会在主线程提示；false 时只在有更新时提示
 */
internal suspend fun checkVersionCoroutine(
    manual: Boolean,
    app: Context,
    activity: Activity,
) {
    try {
        FileLogger.e("OpenIMInitializer", "版本检测开始 (manual=$manual)")

        val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
        val currentVersion = packageInfo.versionName ?: ""

        // 调用后台接口检查版本
        val request = CheckVersionReq(
            platform = "android",
            currentVersion = currentVersion
        )
        val response = RetrofitClient.api.checkVersion(request)


        // An unsuccessful response logs nothing here; only a manual check surfaces it.
        if (response.isSuccessful) {
            FileLogger.e("OpenIMInitializer", "版本检测成功")
            val data = response.body()?.data
            if (data != null) {
                val latestVersion = data.latestVersion
                // 比较版本号：如果最新版本 > 当前版本，则显示更新弹窗
                val needUpdate = OpenIMInitializer.compareVersions(latestVersion, currentVersion) > 0

                if (needUpdate) {
                    withContext(Dispatchers.Main) {
                        activity.showUpdateDialogBlock(data)
                    }
                } else {
                    FileLogger.i("OpenIMInitializer", "当前版本已是最新版: $currentVersion")
                    if (manual) {
                        withContext(Dispatchers.Main) {
                            activity.showLatestVersionBlock()
                        }
                    }
                }
            } else {
                FileLogger.e("OpenIMInitializer", "版本检测成功，但数据为空")
                if (manual) {
                    withContext(Dispatchers.Main) {
                        activity.showEmptyDataBlock()
                    }
                }
            }
        } else {
            if (manual) {
                withContext(Dispatchers.Main) {
                    // The whole Response object is handed to the failure block.
                    activity.showResponseFailureBlock(response)
                }
            }
        }
    } catch (e: Exception) {
        // This catch also covers exceptions thrown by the package lookup, by the network call, and
        // by the UI blocks inside withContext. When manual is false, the exception is only logged.
        FileLogger.e("OpenIMInitializer", "版本检测失败: ${e.message}")
        if (manual) {
            withContext(Dispatchers.Main) {
                activity.showCheckFailureBlock(e)
            }
        }
    }
}
