/*
 * Logs the user in automatically right after registration. It hashes the password with MD5 and
 * sends it through the activity's api. It then turns the response map into a UserInfo, which
 * UserManager saves. Expiry values from the server are normalized to epoch seconds, and the
 * account and IM user id are taken from response fields, falling back to the typed account. After
 * saving, it starts a user detail check and, when an IM user id and IM token both exist, logs into
 * OpenIM. Each outcome ends with a toast, starting MainActivity or LoginActivity, and finishing
 * the register activity.
 */
package com.quasatro.youbo

import android.content.Intent
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.network.LoginReq
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.Hash
import com.quasatro.youbo.utils.ToastUtils
import com.quasatro.youbo.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun registerActivityPerformAutoLogin(activity: RegisterActivity, account: String, password: String) {
        try {
            FileLogger.i("RegisterActivity", "自动登录参数校验: account=$account")
            val md5 = Hash.md5(password)
            FileLogger.i("RegisterActivity", "自动登录密码MD5长度=${md5.length}")
            // Only the network call runs on the IO dispatcher; withContext returns to the caller's
            // context, so the toasts and activity switches below run there.
            val resp = withContext(Dispatchers.IO) {
                activity.api.accountLogin(
                    LoginReq(
                        account,
                        md5,
                        2,
                        RetrofitClient.installedVersionNameForRequests()
                    )
                )
            }
            if (resp.isSuccessful) {
                val data = resp.body()?.data
                if (data != null) {
                    val nowSec = (System.currentTimeMillis() / 1000).toInt()
                    val jwtRaw = (data["jwtExpiresAtForDay"] as? Number)?.toInt() ?: 0
                    // jwtExpiresAtForDay is read either as an absolute epoch second (at least
                    // 1_000_000_000) or as a day count from now; e.g. 7 gives nowSec + 604800.
                    // Zero, negative or missing stays 0.
                    val jwtEpochSec = when {
                        jwtRaw <= 0 -> 0
                        jwtRaw >= 1_000_000_000 -> jwtRaw
                        else -> nowSec + (jwtRaw * 24 * 60 * 60)
                    }
                    val imExpiresRaw = (data["imTokenExpires"] as? Number)?.toLong() ?: 0L
                    // imTokenExpires from 1_000_000_000_000 up is taken as milliseconds and
                    // divided by 1000, 1..1_000_000_000 as seconds from now, and anything in
                    // between as epoch seconds; e.g. 1_700_000_000_000 becomes 1_700_000_000.
                    val imExpiresSec = when {
                        imExpiresRaw <= 0L -> 0L
                        imExpiresRaw >= 1_000_000_000_000L -> imExpiresRaw / 1000L
                        imExpiresRaw in 1..1_000_000_000L -> (System.currentTimeMillis() / 1000L) + imExpiresRaw
                        else -> imExpiresRaw
                    }
                    // account 使用业务账号，userID 使用 IM 用户名
                    val bizAccount = (data["account"] as? String)?.trim().orEmpty()
                    val userIdName = (data["userID"] as? String)?.trim().orEmpty()
                    // The IM user id prefers userID, then the response account, then the trimmed
                    // input; the saved account prefers the response account. E.g. userID "u1" with
                    // an empty account makes both "u1".
                    val openimUserId = if (userIdName.isEmpty()) bizAccount else userIdName
                    val accountName = if (openimUserId.isEmpty()) account.trim() else openimUserId
                    val accountToSave = if (bizAccount.isEmpty()) accountName else bizAccount
                    val imToken = (data["imToken"] as? String).orEmpty()
                    val userInfo = UserInfo(
                        accountToSave,
                        imToken,
                        imExpiresSec,
                        jwtEpochSec,
                        (data["token"] as? String).orEmpty(),
                        (data["username"] as? String) ?: accountToSave
                    )
                    FileLogger.d("RegisterActivity", "保存用户信息: account=$accountToSave (input=$account), token=${userInfo.token?.take(10)}...")
                    UserManager.saveUserInfo(activity, userInfo)
                    // 登录后触发一次用户详情查询与记录
                    FileLogger.i("RegisterActivity", "登录后触发用户详情查询(注册后自动登录)")
                    // The detail check is not awaited; its result is only logged and does not gate
                    // the navigation below.
                    UserManager.verifyUserToken(activity) { ok ->
                        FileLogger.i("RegisterActivity", "用户详情查询完成(注册后自动登录): ok=$ok")
                    }
                    // OpenIM 登录
                    FileLogger.i("RegisterActivity", "准备 OpenIM 登录: userID=$accountName tokenLen=${imToken.length}")
                    if (accountName.isNotEmpty() && imToken.isNotEmpty()) {
                        // An init failure is ignored so the login is still attempted.
                        try { OpenIMInitializer.init(activity.application) } catch (_: Exception) {}
                        // Navigation happens inside this callback, so the activity stays open
                        // until OpenIM answers.
                        OpenIMInitializer.login(accountName, imToken) { ok, code, msg ->
                            FileLogger.i("RegisterActivity", "OpenIM 登录结果: ok=$ok code=$code msg=$msg")
                            if (ok) {
                                ToastUtils.showToast(activity, "登录成功")
                                activity.startActivity(Intent(activity, MainActivity::class.java))
                                activity.finish()
                            } else {
                                ToastUtils.showToast(activity, "登录失败")
                                activity.startActivity(Intent(activity, LoginActivity::class.java))
                                activity.finish()
                            }
                        }
                    } else {
                        FileLogger.e("RegisterActivity", "OpenIM 登录参数缺失: userID=$accountName imTokenLen=${imToken.length}")
                        ToastUtils.showToast(activity, "登录成功，但IM登录参数缺失")
                        activity.startActivity(Intent(activity, MainActivity::class.java))
                        activity.finish()
                    }
                    // Returning skips the failure handling below, which is reached only when the
                    // response is unsuccessful or carries no data.
                    return
                }
            }
            val msg = resp.body()?.msg ?: "登录失败"
            ToastUtils.showToast(activity, msg)
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finish()
        } catch (_: Exception) {
            ToastUtils.showToast(activity, "自动登录失败")
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            activity.finish()
        }
    
}
