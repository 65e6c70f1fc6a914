/*
 * Turns a login response map into a saved UserInfo, converting both expiry fields to epoch
 * seconds, then starts a background token check, logs into OpenIM and opens MainActivity. The
 * WeChat-bind flag is shared state. complete sets it on every call, and consumePendingWechatBind
 * reads it once and clears it.
 */
package com.quasatro.youbo.legacy

import android.app.Activity
import android.content.Intent
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager

/**
 * 登录成功后的收尾：构造并保存 UserInfo → 登录 OpenIM → 跳转 MainActivity。
 */
object LoginCompletion {

    private const val TAG = "LoginCompletion"
    var pendingWechatBind: Boolean = false
        private set

    /**
     * Returns the value from the last complete call and resets it, so a second call returns false
     * until complete runs again.
     */
    fun consumePendingWechatBind(): Boolean {
        val v = pendingWechatBind
        pendingWechatBind = false
        return v
    }

    fun complete(activity: Activity, data: Map<*, *>, fallbackPhone: String?) {
        // Only a Boolean true counts, so a missing key or the string "true" gives false. It is set
        // before any early return, so it holds even when IM login fails.
        pendingWechatBind = (data["needWechatBind"] == true)

        // If the response has no String account, the phone is used, and an empty string if that is
        // null too.
        val account = (data["account"] as? String) ?: fallbackPhone.orEmpty()
        val username = (data["username"] as? String) ?: account
        val nowSec = (System.currentTimeMillis() / 1000L).toInt()
        // ---------------- 构造 UserInfo ----------------
        val jwtExpiresAtForDay = (data["jwtExpiresAtForDay"] as? Number)?.toInt() ?: 0
        // Values of 1,000,000,000 or more are taken as absolute epoch seconds and smaller positive
        // values as days from now. For example, 7 gives nowSec + 604800. Zero or negative stores
        // 0.
        val jwtExpiresAt = when {
            jwtExpiresAtForDay <= 0 -> 0
            jwtExpiresAtForDay >= 1_000_000_000 -> jwtExpiresAtForDay
            else -> nowSec + jwtExpiresAtForDay * 86400
        }
        // 毫秒时间戳转成秒；较小的值视为从现在起的秒数
        val imTokenExpiresRaw = (data["imTokenExpires"] as? Number)?.toLong() ?: 0L
        // For example, 1700000000000 ms becomes 1700000000 s, and 3600 becomes now + 3600. Values
        // above 1e9 and below 1e12 are kept as absolute seconds. Exactly 1e9 falls in the relative
        // range.
        val imTokenExpires = when {
            imTokenExpiresRaw <= 0L -> 0L
            imTokenExpiresRaw >= 1_000_000_000_000L -> imTokenExpiresRaw / 1000L
            imTokenExpiresRaw in 1L..1_000_000_000L -> System.currentTimeMillis() / 1000L + imTokenExpiresRaw
            else -> imTokenExpiresRaw
        }

        val userInfo = UserInfo(
            account,
            (data["imToken"] as? String).orEmpty(),
            imTokenExpires,
            jwtExpiresAt,
            (data["token"] as? String).orEmpty(),
            username,
            phoneNumber = fallbackPhone.orEmpty()
        )
        // Only the first 10 characters of the token reach the log.
        FileLogger.d(TAG, "保存用户信息: account=$account, token=${userInfo.token?.take(10)}...")
        UserManager.saveUserInfo(activity, userInfo)
        // The check result is only logged; it does not gate the OpenIM login below.
        UserManager.verifyUserToken(activity.applicationContext) { ok ->
            FileLogger.i(TAG, "用户详情查询完成: ok=$ok")
        }

        // ---------------- OpenIM 登录 ----------------
        // 用返回的 account + imToken 登录 OpenIM
        val chatUserId = (data["account"] as? String).orEmpty().ifEmpty { account }
        val realImToken = (data["imToken"] as? String).orEmpty()
        FileLogger.i(TAG, "准备 OpenIM 登录: userID=$chatUserId tokenLen=${realImToken.length}")

        // The user info is already saved, so the app still goes to MainActivity, just without an
        // IM session.
        if (chatUserId.isEmpty() || realImToken.isEmpty()) {
            FileLogger.e(TAG, "OpenIM 登录参数缺失: userID=$chatUserId imTokenLen=${realImToken.length}")
            ToastUtils.showToast(activity, "登录成功，但IM登录参数缺失")
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
            return
        }

        // 初始化 OpenIM，异常忽略
        try { OpenIMInitializer.init(activity.application) } catch (_: Exception) {}

        // On failure, the activity stays open so the user can retry. The saved UserInfo is not
        // cleared.
        OpenIMInitializer.login(chatUserId, realImToken) { ok, code, msg ->
            FileLogger.i(TAG, "OpenIM 登录结果: ok=$ok code=$code msg=$msg")
            if (ok) {
                ToastUtils.showToast(activity, "登录成功")
                activity.startActivity(Intent(activity, MainActivity::class.java))
                activity.finish()
            } else {
                ToastUtils.showToast(activity, "登录失败")
            }
        }
    }
}
