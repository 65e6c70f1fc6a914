/*
 * Shows a blocking update screen: the title and change log come from the latest_version and
 * update_log extras of the launching intent, the update button opens the app's store page or,
 * failing that, the download_url extra, and the back gesture is swallowed so the screen cannot be
 * dismissed that way.
 */
package com.quasatro.youbo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.utils.ToastUtils

/**
 * 强制更新 Activity
 *
 * 功能：
 * 1. 显示新版本信息
 * 2. 拦截系统返回键
 */
class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)

        // 获取传入的版本信息
        val latestVersion = intent.getStringExtra("latest_version") ?: ""
        val updateLog = intent.getStringExtra("update_log") ?: ""
        // A missing extra becomes an empty string, and an empty downloadUrl makes the update
        // button do nothing.
        val downloadUrl = intent.getStringExtra("download_url") ?: ""

        findViewById<TextView>(R.id.tvTitle).text = "发现新版本 $latestVersion"
        findViewById<TextView>(R.id.tvUpdateLog).text = updateLog
        
        findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            // The store link is built from packageName rather than downloadUrl, but it is only
            // tried when downloadUrl is non-empty.
            if (downloadUrl.isNotEmpty()) {
                // 跳转到 Google Play 更新
                try {
                    // 尝试使用 Google Play 商店
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("market://details?id=$packageName")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    // 如果 Google Play 不可用，使用浏览器
                    try {
                        // Reached when startActivity throws for the market: link, for example when
                        // no app handles that scheme; the raw downloadUrl is opened instead.
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(downloadUrl)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                    } catch (e2: Exception) {
                        ToastUtils.showToast(this, "无法打开浏览器: ${e2.message}")
                    }
                }
            }
        }

        // 拦截返回键，强制用户更新
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // An enabled callback with an empty body consumes every back press, so back never
            // finishes this activity.
            override fun handleOnBackPressed() {
                // 不做任何操作，禁止返回
            }
        })
    }
}
