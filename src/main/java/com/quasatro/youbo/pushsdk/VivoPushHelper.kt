/*
 * Starts the vivo push client only when the manufacturer or brand contains "vivo" and the user has
 * agreed to the privacy policy. It then chains three asynchronous steps: initialize, turnOnPush,
 * and a getRegId request made inside the turnOnPush callback. The regId that comes back is stored
 * as the user's push token.
 */
package com.quasatro.youbo.pushsdk

import android.app.Application
import android.os.Build
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.PrivacyConsent
import com.quasatro.youbo.utils.UserManager
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener

/**
 * vivo 推送初始化与获取 regId。
 * 仅在 vivo 设备上执行，获取 regId 后存入 UserManager。
 */
object VivoPushHelper {

    /**
     * 若为 vivo 设备且已同意隐私政策，则初始化 PushClient、打开推送并异步获取 regId，
     * regId 回调后通过 UserManager.setPushToken 存入。
     */
    fun initAndRegister(app: Application) {
        val manufacturer = Build.MANUFACTURER.lowercase()
        val brand = Build.BRAND.lowercase()
        // Both checks use substring matching, and either one is enough to continue.
        if (!manufacturer.contains("vivo") && !brand.contains("vivo")) return
        if (!PrivacyConsent.hasAgreed(app)) {
            FileLogger.w("VivoPush", "隐私政策未同意，跳过 VIVO 推送初始化")
            return
        }
        try {
            // Privacy agreement is passed as true because the consent check above has already
            // returned for users who did not agree.
            val config = PushConfig.Builder().agreePrivacyStatement(true).build()
            PushClient.getInstance(app).initialize(config)
            PushClient.getInstance(app).turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    FileLogger.i("VivoPush", "turnOnPush state=$state")
                    try {
                        // The regId is requested whatever state value turnOnPush reports, and
                        // exceptions from this call are dropped without any logging.
                        PushClient.getInstance(app).getRegId(object : IPushQueryActionListener {
                            override fun onSuccess(regId: String?) {
                                if (!regId.isNullOrEmpty()) {
                                    // The token is written only when it differs from the stored
                                    // one, which avoids rewriting an identical value.
                                    if (UserManager.getPushToken(app) != regId) {
                                        UserManager.setPushToken(app, regId)
                                    }
                                    // Only the first 20 characters of the regId go to the log.
                                    FileLogger.i("VivoPush", "regId: ${regId.take(20)}...")
                                } else {
                                    FileLogger.w("VivoPush", "regId empty or null")
                                }
                            }
                            override fun onFail(code: Int?) {
                                // A null failure code is logged as -1.
                                FileLogger.e("VivoPush", "getRegId fail code=${code ?: -1}")
                            }
                        })
                    } catch (e: Exception) {
                        // 获取 regId 出错时忽略
                    }
                }
            })
        } catch (e: Exception) {
            FileLogger.e("VivoPush", "init error: ${e.message}")
        }
    }
}
