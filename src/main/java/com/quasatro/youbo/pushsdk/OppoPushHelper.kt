/*
 * Sets up OPPO (HeyTap) push on OPPO, OnePlus or realme devices, but only after privacy consent.
 * The steps run in order: init, a support check, installing the callback, reading credentials from
 * BuildConfig by reflection, and register. A notification permission request follows only if none
 * of these returned early or threw. Registration results arrive later in the callback object,
 * which saves a changed register id through UserManager; its other callbacks only log.
 */
package com.quasatro.youbo.pushsdk

import android.app.Application
import android.os.Build

import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.PrivacyConsent
import com.quasatro.youbo.utils.UserManager
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

import java.util.Locale

object OppoPushHelper {

    fun initAndRegister(app: Application) {
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        // Matching is by substring on lowercased values, so a realme device is matched by brand
        // alone, since the manufacturer is only compared with oppo and oneplus.
        val isOppoDevice = manufacturer.contains("oppo") ||
                manufacturer.contains("oneplus") ||
                brand.contains("oppo") || brand.contains("oneplus") ||
                brand.contains("realme")

        if (!isOppoDevice) return
        // Without consent the HeyTap SDK is not touched at all, not even init.
        if (!PrivacyConsent.hasAgreed(app)) {
            FileLogger.w("OppoPush", "隐私政策未同意，跳过 OPPO 推送初始化")
            return
        }

        try {
            HeytapPushManager.init(app, true)

            // An unsupported device returns before the callback is set or register is called,
            // which also skips the permission request at the end.
            if (!HeytapPushManager.isSupportPush(app)) {
                FileLogger.w("OppoPush", "isSupportPush=false")
                return
            }

            val callback = object : ICallBackResultService {
                override fun onRegister(responseCode: Int, registerID: String, packageName: String, miniPackageName: String?) {
                    // Success needs both code 0 and a non-empty id; on failure the stored token is
                    // left unchanged and registerID is logged as the message.
                    if (responseCode == 0 && registerID.isNotEmpty()) {
                        val currentToken = UserManager.getPushToken(app)
                        if (currentToken != registerID) {
                            UserManager.setPushToken(app, registerID)
                        }
                        FileLogger.i("OppoPush", "onRegister: ${registerID.take(20)}...")
                    } else {
                        FileLogger.e("OppoPush", "onRegister error: code=$responseCode msg=$registerID")
                    }
                }

                override fun onUnRegister(responseCode: Int, packageName: String, miniProgramPkg: String?) {
                    FileLogger.i("OppoPush", "onUnRegister: code=$responseCode")
                }

                override fun onSetPushTime(code: Int, s: String) {
                    FileLogger.i("OppoPush", "onSetPushTime: code=$code result=$s")
                }

                override fun onGetPushStatus(code: Int, status: Int) {
                    FileLogger.i("OppoPush", "onGetPushStatus: code=$code status=$status")
                }

                override fun onGetNotificationStatus(code: Int, status: Int) {
                    FileLogger.i("OppoPush", "onGetNotificationStatus: code=$code status=$status")
                }

                override fun onError(errorCode: Int, message: String, packageName: String, miniProgramPkg: String?) {
                    FileLogger.e("OppoPush", "onError: code=$errorCode msg=$message")
                }
            }

            // The same callback object is also passed to register below, so registration results
            // come to this one handler.
            HeytapPushManager.setPushCallback(callback)

            // Credentials are read from BuildConfig by reflection; missing fields yield ""
            val appKey = try {
                val cls = Class.forName("com.quasatro.youbo.BuildConfig")
                cls.getField("OPPO_APP_KEY").get(null) as? String ?: ""
            } catch (e: Exception) {
                ""
            }
            val appSecret = try {
                val cls = Class.forName("com.quasatro.youbo.BuildConfig")
                cls.getField("OPPO_APP_SECRET").get(null) as? String ?: ""
            } catch (e: Exception) {
                ""
            }
            // If either reflected value is missing, not a String, or empty, registration is
            // skipped and the method returns before requesting notification permission.
            if (appKey.isEmpty() || appSecret.isEmpty()) {
                FileLogger.w("OppoPush", "OPPO appKey/appSecret 为空，跳过注册")
                return
            }
            HeytapPushManager.register(app, appKey, appSecret, callback)

        } catch (e: Exception) {
            // An exception from init, the support check or register ends the method here, which
            // also skips the permission request.
            FileLogger.e("OppoPush", "初始化失败: ${e.message}")
            return
        }

        try {
            // Any failure of the permission request is ignored; this step is reached only after
            // register has been called.
            HeytapPushManager.requestNotificationPermission()
        } catch (e: Exception) {}
    }
}
