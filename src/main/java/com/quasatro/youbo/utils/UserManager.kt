/*
 * UserManager keeps the signed-in user's record in memory and as JSON at
 * filesDir/user_info/<account>/user_data.json, and keeps a few small flags in one
 * SharedPreferences file. saveUserInfo writes the record, and getCurrentUser reloads it after a
 * restart by picking the account folder whose file changed last. Both also remove folders and
 * OpenIM database files whose names differ from the account only in letter case. isLoggedIn checks
 * the token and its expiry and can open LoginActivity, with a throttle on repeat jumps;
 * verifyUserToken merges the server profile into the local record. clear and logout wipe the
 * cached user, and logout also resets OpenIM and can relaunch the app.
 */
package com.quasatro.youbo.utils

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.quasatro.youbo.DKChatApplication
import com.quasatro.youbo.LoginActivity
import com.quasatro.youbo.SplashActivity
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.api.UserDetailApi
import com.quasatro.youbo.im.ConversationEvents
import com.quasatro.youbo.im.OpenIMInitializer
import com.quasatro.youbo.model.BaseResponse
import com.quasatro.youbo.model.UserDetailResponse
import com.quasatro.youbo.model.UserInfo
import com.quasatro.youbo.widget.WidgetBridge
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用户管理工具类
 */
object UserManager {
    /**
     * Tag passed to every FileLogger call in this object.
     */
    private const val TAG = "UserManager"
    /**
     * One SharedPreferences file holds the consent flags, the minor-mode settings and the push
     * token; the user record itself is kept in files, not in preferences.
     */
    private const val PREF_NAME = "user_prefs"
    private const val KEY_PRIVACY_POLICY_CLICKED = "privacy_policy_clicked"
    private const val KEY_USER_AGREEMENT_CLICKED = "user_agreement_clicked"
    private const val KEY_MINOR_MODE_ENABLED = "minor_mode_enabled"
    private const val KEY_MINOR_MODE_PASSWORD = "minor_mode_password"
    private const val KEY_PUSH_TOKEN = "push_token"
    /**
     * The folder name is the account string itself, so accounts that differ only in case get
     * separate folders unless the cleanup below removes one of them.
     */
    private const val USER_INFO_DIR = "user_info"
    private const val USER_INFO_FILE = "user_data.json"
    
    /**
     * In-memory cache of the user; once set, getCurrentUser returns it without reading disk. Only
     * saveUserInfo and getCurrentUser set it, and only clear and logout reset it to null.
     */
    private var currentUser: UserInfo? = null
    /**
     * One Gson instance serves every read, write and debug dump of UserInfo.
     */
    private val gson = Gson()

    /**
     * Uptime of the last scheduled login jump; forceLoginIfNeeded compares it against a 1500 ms
     * window.
     */
    @Volatile
    private var lastForceLoginJumpMs: Long = 0L

    /**
     * True from the moment a login jump is posted until the posted block finishes, so a second
     * caller cannot queue another jump.
     */
    @Volatile
    private var forceLoginJumping: Boolean = false
    
    // 标记IM Token缺失，需要提示用户重新登录
    @Volatile
    var imTokenMissingNeedsReloginPrompt: Boolean = false

    /**
     * This object only resets this flag to false, in clear and logout; it never sets it to true.
     */
    @Volatile
    var kickedOfflinePending: Boolean = false

    /**
     * As with the flag above, this object only resets it to false, in clear and logout.
     */
    @Volatile
    var userTokenInvalidNeedsReloginPrompt: Boolean = false

    /**
     * Masks a value for logging. Example: "abcdefghijklmn" (14 chars) becomes "abcdef***klmn". A
     * value of 10 chars or fewer with the default counts is returned unchanged, and null or empty
     * gives "".
     */
    private fun maskMiddle(value: String?, keepPrefix: Int = 6, keepSuffix: Int = 4): String {
        if (value.isNullOrEmpty()) return ""
        val len = value.length
        if (len <= keepPrefix + keepSuffix) return value
        return value.substring(0, keepPrefix) + "***" + value.substring(len - keepSuffix)
    }
    
    /**
     * 保存用户信息
     */
    fun saveUserInfo(context: Context, userInfo: UserInfo): Boolean {
        // Trims the account so the folder name and every later case comparison use the same
        // string; for example, " Bob " is stored as "Bob".
        val normalizedUser = userInfo.copy(account = userInfo.account.trim())
        // The cache is set before any disk work, so even when the write fails and false is
        // returned, getCurrentUser still returns this user for the rest of the process.
        currentUser = normalizedUser
        try {
            // 清理同账号不同大小写的残留：
            // - user_info/<account> 目录
            // - OpenIM_v3_<account>.db*（WAL/SHM）
            removeCaseVariantUserDirs(context, normalizedUser.account)
            // Cleanup runs before the write. Saving "Bob" deletes user_info/bob and
            // openim/OpenIM_v3_bob.db, .db-wal and .db-shm, and keeps only the exact-case "Bob"
            // files. Both helpers catch their own errors, so a cleanup failure does not stop the
            // save.
            removeCaseVariantOpenImDbs(context, normalizedUser.account)

            // The mkdirs result is not checked; if the folder cannot be made, FileWriter throws
            // and the catch returns false.
            val userDir = File(context.filesDir, "$USER_INFO_DIR/${normalizedUser.account}")
            if (!userDir.exists()) {
                userDir.mkdirs()
            }
            
            // FileWriter replaces the whole file. Its new lastModified time is what getCurrentUser
            // later uses to choose the most recent account.
            val userFile = File(userDir, USER_INFO_FILE)
            FileWriter(userFile).use { writer ->
                writer.write(gson.toJson(normalizedUser))
            }
            // 保存用户Token到RetrofitClient
            RetrofitClient.setUserToken(normalizedUser.token)

            FileLogger.d(TAG, "保存用户信息成功: ${normalizedUser.account}")
            FileLogger.i(TAG, "保存用户信息文件路径: ${userFile.absolutePath}")
            // Only the lengths of the two tokens are logged, never their values.
            FileLogger.i(
                TAG,
                "用户信息概要: account=${normalizedUser.account}, username=${normalizedUser.username}, faceURL=${normalizedUser.faceURL}, tokenLen=${normalizedUser.token.length}, imTokenLen=${normalizedUser.imToken.length}"
            )
        } catch (e: Exception) {
            // Reached when the write or setUserToken throws. The cache already holds the new user,
            // but the RetrofitClient token may not have been updated.
            FileLogger.e(TAG, "保存用户信息失败: ${e.message}")
            e.printStackTrace()
            return false
        }

        try {
            // The notifications below run only after a successful write. Each has its own try, so
            // one failure neither skips the others nor changes the true result.
            UserEvents.emitUpdated(normalizedUser)
        } catch (_: Exception) {
        }

        // 同步自身会话资料（昵称、头像）
        try {
            FriendUtils.syncSelfConversationProfile(normalizedUser.username, normalizedUser.faceURL)
        } catch (_: Exception) {
        }

        // 同步到桌面小组件
        try {
            WidgetBridge.syncFromApp(context)
        } catch (_: Exception) {
        }

        // True means the JSON file was written and RetrofitClient was given the token.
        return true
    }
    
    /**
     * 获取当前登录用户信息
     */
    fun getCurrentUser(context: Context): UserInfo? {
        FileLogger.d(TAG, "获取当前用户信息")
        
        // 如果内存中有用户信息，直接返回
        if (currentUser != null) {
            FileLogger.d(TAG, "从内存中获取用户信息: ${currentUser?.account}")
            // After the first load or save, every call returns from here without checking disk, so
            // files changed later are not seen until clear or logout empties the cache.
            return currentUser
        }
        
        // 从文件中读取最后登录的用户目录
        try {
            val userBaseDir = File(context.filesDir, USER_INFO_DIR)
            FileLogger.d(TAG, "用户信息目录路径: ${userBaseDir.absolutePath}")
            
            // If the base folder is missing there can be no saved user, so null is returned
            // whether or not mkdirs succeeds.
            if (!userBaseDir.exists() || !userBaseDir.isDirectory) {
                FileLogger.d(TAG, "用户信息目录不存在，尝试创建")
                if (!userBaseDir.mkdirs()) {
                    FileLogger.e(TAG, "创建用户信息目录失败")
                    return null
                }
                FileLogger.d(TAG, "用户信息目录创建成功")
                return null
            }
            
            // 找到最新的用户目录（按时间排序）
            val latestUserDirs = userBaseDir.listFiles()?.filter { it.isDirectory }
            // Plain files in user_info are ignored; only subfolders count as saved accounts.
            if (latestUserDirs.isNullOrEmpty()) {
                FileLogger.d(TAG, "用户目录为空，没有用户登录记录")
                return null
            }

            // 大小写兼容：同一账号可能存在多个大小写不同的目录（account 与 Account）
            // 按忽略大小写分组，以组内最后修改时间选择目标组，再选择目标目录。
            val grouped = latestUserDirs.groupBy { it.name.lowercase(Locale.getDefault()) }
            // Folders are grouped by lowercase name, and each group is scored by the newest
            // lastModified of its user_data.json (0 when the file is missing). Example: Bob (200)
            // and bob (100) form group bob scored 200, which beats carol (150).
            val latestGroup = grouped.maxByOrNull { entry ->
                entry.value.maxOf { dir -> File(dir, USER_INFO_FILE).lastModified() }
            }

            // With several case variants, an all-lowercase folder wins, even over a newer
            // mixed-case one; otherwise the newest folder by the folder's own lastModified is
            // taken. In the example above, "bob" is chosen. The final first() cannot fail because
            // every group holds at least one folder.
            val latestUserDir = when {
                latestGroup == null -> null
                latestGroup.value.size == 1 -> latestGroup.value.first()
                else -> {
                    // 同名不同大小写：优先全小写目录；否则取最后修改时间最新的目录
                    latestGroup.value
                        .sortedByDescending { it.lastModified() }
                        .firstOrNull { it.name == it.name.lowercase(Locale.getDefault()) }
                        ?: latestGroup.value.sortedByDescending { it.lastModified() }.first()
                }
            } ?: run {
                FileLogger.d(TAG, "未找到最后登录的用户目录")
                return null
            }
            
            FileLogger.d(TAG, "最后登录的用户目录: ${latestUserDir.name}")
            val userFile = File(latestUserDir, USER_INFO_FILE)
            // If the chosen folder has no file, null is returned; other folders are not tried.
            if (!userFile.exists()) {
                FileLogger.d(TAG, "用户信息文件不存在: ${userFile.absolutePath}")
                return null
            }
            
            FileReader(userFile).use { reader ->
                currentUser = gson.fromJson(reader, UserInfo::class.java)
            }

            currentUser?.let { user ->
                val folderAccount = latestUserDir.name
                val jsonAccount = user.account.trim()
                // Case 1: the folder differs from the JSON account only by case. Example: folder
                // "bob" with JSON "Bob" is saved again as "Bob", which writes user_info/Bob and
                // deletes the "bob" folder just read.
                if (jsonAccount.isNotEmpty() && jsonAccount.equals(folderAccount, ignoreCase = true) && jsonAccount != folderAccount) {
                    FileLogger.w(TAG, "纠正用户目录大小写: folder=$folderAccount json=$jsonAccount")
                    val newUser = user.copy(account = jsonAccount)
                    currentUser = newUser
                    // saveUserInfo sets currentUser again and runs the case cleanup; its Boolean
                    // result is ignored here.
                    saveUserInfo(context, newUser)
                } else if (jsonAccount.isNotEmpty() && jsonAccount == folderAccount) {
                    // 目录与 json 一致但含大写字母时，若已存在小写账号的目录或 OpenIM 库，则改用小写账号
                    val lower = jsonAccount.lowercase(Locale.getDefault())
                    // Case 2: the folder and JSON match but contain capitals. The account is
                    // lowered only if a lowercase folder or OpenIM database already exists.
                    // Example: "Bob" with openim/OpenIM_v3_bob.db present becomes "bob", and the
                    // save then deletes user_info/Bob and OpenIM_v3_Bob.db*.
                    if (jsonAccount != lower) {
                        val lowerDir = File(userBaseDir, lower)
                        // Only the main .db file is checked here, not the -wal or -shm companions.
                        val lowerDbFile = File(context.filesDir, "openim/OpenIM_v3_${lower}.db")
                        if (lowerDir.exists() || lowerDbFile.exists()) {
                            FileLogger.w(TAG, "纠正历史账号大小写: $jsonAccount -> $lower")
                            val newUser = user.copy(account = lower)
                            currentUser = newUser
                            saveUserInfo(context, newUser)
                        }
                    }
                }
            }

            // 将读取到的用户Token设置到RetrofitClient
            currentUser?.let { user ->
                RetrofitClient.setUserToken(user.token)
                // Runs on every disk load, including after a case correction, where saveUserInfo
                // has already passed the same token.
                FileLogger.i(TAG, "自动设置用户Token到RetrofitClient: tokenLen=${user.token.length}")
                FileLogger.d(TAG, "成功读取用户信息: ${user.account}")
                FileLogger.i(
                    TAG,
                    "读取用户信息概要: account=${user.account}, username=${user.username}, faceURL=${user.faceURL}, tokenLen=${user.token.length}, imTokenLen=${user.imToken.length}"
                )
            }
            
            // The loaded user is now cached, so later calls return it from memory.
            return currentUser
        } catch (e: Exception) {
            FileLogger.e(TAG, "获取用户信息失败: ${e.message}")
            e.printStackTrace()
            // Any I/O or JSON error ends the load with null.
            return null
        }
    }

    /**
     * Debug dump: loads the user through getCurrentUser, so it may load and cache the user as a
     * side effect.
     */
    fun logCurrentUserDebug(context: Context) {
        try {
            val user = getCurrentUser(context)
            if (user == null) {
                FileLogger.w(TAG, "当前用户为空，无法输出用户对象")
            } else {
                // Builds a copy whose two tokens pass through maskMiddle, so the logged JSON never
                // holds full token values.
                val masked = UserInfo(
                    account = user.account,
                    imToken = maskMiddle(user.imToken),
                    imTokenExpires = user.imTokenExpires,
                    jwtExpiresAtForDay = user.jwtExpiresAtForDay,
                    token = maskMiddle(user.token),
                    username = user.username,
                    phoneNumber = user.phoneNumber,
                    faceURL = user.faceURL,
                    enableAccountSearch = user.enableAccountSearch,
                    enablePhoneSearch = user.enablePhoneSearch,
                    deviceInfo = user.deviceInfo
                )
                FileLogger.i(TAG, "当前用户(脱敏JSON): ${gson.toJson(masked)}")
            }
            val userBaseDir = File(context.filesDir, USER_INFO_DIR)
            // Picks a folder only by the folder's lastModified, without the case grouping that
            // getCurrentUser uses, so the printed path can differ from the file actually loaded.
            val latestUserDir = userBaseDir.listFiles()?.filter { it.isDirectory }?.maxByOrNull { it.lastModified() }
            val userFile = latestUserDir?.let { File(it, USER_INFO_FILE) }
            FileLogger.i(TAG, "用户信息文件路径: ${userFile?.absolutePath ?: "未找到文件"}")
        } catch (e: Exception) {
            FileLogger.e(TAG, "输出当前用户调试信息失败: ${e.message}")
        }
    }

    /**
     * Deletes every user_info subfolder equal to the account ignoring case but not exactly equal.
     * The empty-account guard keeps an empty string from being used for matching.
     */
    private fun removeCaseVariantUserDirs(context: Context, account: String) {
        if (account.isEmpty()) return
        try {
            val userBaseDir = File(context.filesDir, USER_INFO_DIR)
            userBaseDir.listFiles()?.forEach { dir ->
                if (!dir.isDirectory) return@forEach
                if (dir.name.equals(account, ignoreCase = true) && dir.name != account) {
                    val deleted = dir.deleteRecursively()
                    FileLogger.w(TAG, "清理同账号大小写目录: ${dir.name} keep=$account deleted=$deleted")
                }
            }
        } catch (e: Exception) {
            FileLogger.e(TAG, "清理同账号大小写目录失败: ${e.message}")
        }
    }

    /**
     * Example with account "Bob": deletes OpenIM_v3_bob.db, .db-wal and .db-shm, but keeps
     * OpenIM_v3_Bob.db and OpenIM_v3_bobby.db.
     */
    private fun removeCaseVariantOpenImDbs(context: Context, account: String) {
        if (account.isEmpty()) return
        try {
            val openImDir = File(context.filesDir, "openim")
            if (!openImDir.isDirectory) return
            openImDir.listFiles()?.forEach { file ->
                val name = file.name
                if (!name.startsWith("OpenIM_v3_")) return@forEach
                // The user part is the name minus the prefix and one of the three suffixes. Any
                // other file in the folder is skipped.
                val userIdPart = when {
                    name.endsWith(".db-wal") -> name.removePrefix("OpenIM_v3_").removeSuffix(".db-wal")
                    name.endsWith(".db-shm") -> name.removePrefix("OpenIM_v3_").removeSuffix(".db-shm")
                    name.endsWith(".db") -> name.removePrefix("OpenIM_v3_").removeSuffix(".db")
                    else -> return@forEach
                }
                // file.delete on a single file; the result is only logged, and failures leave the
                // file in place.
                if (userIdPart.equals(account, ignoreCase = true) && userIdPart != account) {
                    val deleted = file.delete()
                    FileLogger.w(TAG, "清理错误大小写 OpenIM 库: $name keepUser=$account deleted=$deleted")
                }
            }
        } catch (e: Exception) {
            FileLogger.e(TAG, "清理 OpenIM 大小写库失败: ${e.message}")
        }
    }
    
    /**
     * 检查是否已登录
     */
    fun isLoggedIn(context: Context): Boolean {
        FileLogger.d(TAG, "检查用户登录状态")
        
        // 先检查用户信息目录是否存在
        val userDir = File(context.filesDir, USER_INFO_DIR)
        // A failure to create the base folder returns false without a login jump; every later
        // negative outcome does trigger one.
        if (!userDir.exists()) {
            val dirCreated = userDir.mkdirs()
            FileLogger.d(TAG, "用户信息目录不存在，创建结果: $dirCreated")
            if (!dirCreated) {
                FileLogger.e(TAG, "创建用户信息目录失败，路径: ${userDir.absolutePath}")
                return false // 目录创建失败，用户未登录
            }
        }
        
        // 获取用户信息，确保用户存在
        val user = getCurrentUser(context)
        
        // 如果用户信息为空，用户未登录
        if (user == null) {
            FileLogger.d(TAG, "用户未登录: 未找到用户信息")
            // Calling isLoggedIn can therefore open the login screen as a side effect, subject to
            // the throttle in forceLoginIfNeeded.
            forceLoginIfNeeded(context)
            return false
        }
        
        // 检查token是否存在，确保token不为空
        if (user.token.isEmpty()) {
            FileLogger.d(TAG, "用户未登录: token为空")
            forceLoginIfNeeded(context)
            return false
        }
        
        // 检查token是否过期
        val currentTimestamp = System.currentTimeMillis() / 1000 // 转换为秒
        // 只有当jwtExpiresAtForDay大于0时，才检查过期时间
        if (user.jwtExpiresAtForDay > 0 && currentTimestamp > user.jwtExpiresAtForDay) {
            // jwtExpiresAtForDay is in seconds, and a value of 0 or less skips the expiry check.
            // Example: expiry 1000 with a clock of 1001000 ms gives 1001 > 1000, so the user
            // counts as logged out.
            FileLogger.d(TAG, "用户未登录: token已过期，过期时间: ${user.jwtExpiresAtForDay}, 当前时间: $currentTimestamp")
            forceLoginIfNeeded(context)
            return false
        }
        
        FileLogger.d(TAG, "用户已登录: ${user.account}, token有效期至: ${user.jwtExpiresAtForDay}")
        return true
    }

    /**
     * Throttle. Example: a jump at uptime 10000 blocks calls at 11200 (1200 < 1500), while a call
     * at 11600 proceeds. Uptime does not follow wall-clock changes.
     */
    private fun forceLoginIfNeeded(context: Context) {
        try {
            val now = SystemClock.uptimeMillis()
            if (forceLoginJumping) return
            if ((now - lastForceLoginJumpMs) < 1500L) return

            // If the application instance cannot be obtained, the foreground and current-activity
            // checks are skipped and the jump proceeds.
            val app = try {
                DKChatApplication.getInstance()
            } catch (_: Exception) {
                null
            }

            if (app != null) {
                // In the background, or already on the login or splash screen, nothing is posted
                // and the timestamp is left unchanged.
                if (!app.isAppInForeground()) return
                val activity = app.currentActivity()
                if (activity is LoginActivity || activity is SplashActivity) return
            }

            // Both fields are set before posting, so callers arriving before the main thread runs
            // the block are rejected.
            lastForceLoginJumpMs = now
            forceLoginJumping = true

            // The application context is used so the jump does not depend on the caller's
            // activity. NEW_TASK is needed to start an activity from it, and CLEAR_TASK empties
            // the existing back stack.
            val appContext = context.applicationContext
            Handler(Looper.getMainLooper()).post {
                try {
                    val intent = Intent(appContext, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    appContext.startActivity(intent)
                } catch (_: Exception) {
                } finally {
                    // The flag clears even if startActivity throws, but the 1500 ms window from
                    // lastForceLoginJumpMs still applies.
                    forceLoginJumping = false
                }
            }
        } catch (_: Exception) {
        }
    }
    
    /**
     * Defaults to false; this object only reads the minor-mode keys and has no setter for them.
     */
    fun isMinorModeEnabled(context: Context): Boolean {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_MINOR_MODE_ENABLED, false)
    }

    /**
     * Returns "" when no password is stored.
     */
    fun getMinorModePassword(context: Context): String {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_MINOR_MODE_PASSWORD, "")
            .orEmpty()
    }

    fun getPushToken(context: Context): String {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_PUSH_TOKEN, "")
            .orEmpty()
    }

    /**
     * Returns true only when the token changed. Passing the stored value returns false and writes
     * nothing. apply() writes to disk asynchronously, and only the token length is logged.
     */
    fun setPushToken(context: Context, token: String): Boolean {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val old = prefs.getString(KEY_PUSH_TOKEN, "").orEmpty()
        if (old == token) {
            FileLogger.d(TAG, "pushToken 未变化")
            return false
        }
        prefs.edit().putString(KEY_PUSH_TOKEN, token).apply()
        FileLogger.i(TAG, "pushToken 已更新: len=${token.length}")
        return true
    }

    /**
     * 检查是否已点击用户协议链接
     */
    fun isUserAgreementClicked(context: Context): Boolean {
        // The consent flags default to false, and nothing in this object sets them back to false;
        // clear and logout leave preferences untouched.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_USER_AGREEMENT_CLICKED, false)
    }
    
    /**
     * 检查是否已点击隐私政策链接
     */
    fun isPrivacyPolicyClicked(context: Context): Boolean {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_PRIVACY_POLICY_CLICKED, false)
    }
    
    /**
     * 标记用户已点击用户协议链接
     */
    fun markUserAgreementClicked(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_USER_AGREEMENT_CLICKED, true)
            .apply()
    }
    
    /**
     * 标记用户已点击隐私政策链接
     */
    fun markPrivacyPolicyClicked(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_PRIVACY_POLICY_CLICKED, true)
            .apply()
    }
    
    /**
     * Returns false through the callback at once if there is no user or token. Otherwise it
     * reports the result of a getUserDetail request.
     */
    fun verifyUserToken(context: Context, callback: (Boolean) -> Unit) {
        FileLogger.d(TAG, "开始验证用户token")
        val user = getCurrentUser(context)
        if (user == null || user.token.isEmpty()) {
            FileLogger.d(TAG, "token验证失败: 用户未登录或token为空")
            callback(false)
            return
        }
        
        // 使用getUserDetail接口验证token
        val apiService = RetrofitClient.getInstance().create(UserDetailApi::class.java)
        // The current business token is passed as the request argument.
        val call = apiService.getUserDetail(user.token)
        
        call.enqueue(object : Callback<BaseResponse<UserDetailResponse>> {
            override fun onResponse(
                call: Call<BaseResponse<UserDetailResponse>>,
                response: Response<BaseResponse<UserDetailResponse>>
            ) {
                val body = response.body()
                FileLogger.d(TAG, "token验证响应: $body")
                FileLogger.d(TAG, "token验证响应状态码: ${response.code()}")
                FileLogger.d(TAG, "token验证请求头: ${call.request().headers.names()}")
                
                if (response.isSuccessful) {
                    val data = body?.data
                    // Success needs all three of: HTTP 2xx, body code 10000 and non-null data;
                    // anything else reports false.
                    if (body != null && body.code == 10000 && data != null) {
                        val account = data.account
                        val username = data.username
                        val phoneNumber = data.phoneNumber
                        val faceURL = data.faceURL
                        val enableAccountSearch = data.enableAccountSearch
                        val enablePhoneSearch = data.enablePhoneSearch
                        val gender = data.gender
                        val anchor = data.isAnchor
                        val deviceInfo = data.deviceInfo

                        // 保留本地已保存的 imToken 及过期时间
                        val imToken = user.imToken
                        val imTokenExpires = user.imTokenExpires
                        val jwtExpiresAtForDay = user.jwtExpiresAtForDay

                        // Profile fields come from the server, while the token, imToken and both
                        // expiries are kept from the local record. The server account is used as
                        // given, and saveUserInfo trims it.
                        val updatedUser = UserInfo(
                            account = account,
                            imToken = imToken,
                            imTokenExpires = imTokenExpires,
                            jwtExpiresAtForDay = jwtExpiresAtForDay,
                            token = user.token,
                            username = username,
                            phoneNumber = phoneNumber,
                            faceURL = faceURL,
                            enableAccountSearch = enableAccountSearch,
                            enablePhoneSearch = enablePhoneSearch,
                            gender = gender,
                            isAnchor = anchor,
                            deviceInfo = deviceInfo
                        )
                        
                        // A logout (or another sign-in) while the check ran keeps what it left.
                        if (getCurrentUser(context)?.token == user.token) saveUserInfo(context, updatedUser)
                        // Logged even when the save was skipped because the token changed during
                        // the request.
                        FileLogger.d(TAG, "token验证成功，已更新用户信息: ${updatedUser.account}")
                        ConversationEvents.emitAvatarCheck()

                        // An empty imToken raises the re-login prompt flag, and a present one
                        // clears it; the callback still reports true in both cases.
                        if (updatedUser.imToken.isEmpty()) {
                            imTokenMissingNeedsReloginPrompt = true
                            FileLogger.w(TAG, "业务token验证成功，但imToken为空，标记需要提示用户重新登录以写入IM凭证")
                        } else {
                            if (imTokenMissingNeedsReloginPrompt) {
                                FileLogger.d(TAG, "检测到imToken已存在，清除重新登录提示标记")
                            }
                            imTokenMissingNeedsReloginPrompt = false
                        }
                        callback(true)
                    } else {
                        // -1 and a default message stand in when there is no body.
                        val errCode = body?.code ?: -1
                        val errMsg = body?.msg ?: "未知错误"
                        FileLogger.d(TAG, "token验证失败，服务器返回错误码: $errCode, 错误信息: $errMsg")
                        callback(false)
                    }
                } else {
                    FileLogger.d(TAG, "token验证HTTP请求失败，HTTP状态码: ${response.code()}")
                    callback(false)
                }
            }
            
            // Network failures report false with no retry.
            override fun onFailure(call: Call<BaseResponse<UserDetailResponse>>, t: Throwable) {
                FileLogger.e(TAG, "token验证网络请求失败: ${t.message}")
                FileLogger.e(TAG, "token验证请求异常: ${t.stackTraceToString()}")
                callback(false)
            }
        })
    }
    
    /**
     * Deletes only the cached account's folder. If nothing is cached, no folder is deleted and the
     * RetrofitClient token is not cleared, but the flags are still reset. OpenIM files and
     * preferences stay untouched.
     */
    fun clear(context: Context) {
        // 删除用户信息目录
        currentUser?.account?.let { account ->
            val userDir = File(context.filesDir, "$USER_INFO_DIR/$account")
            if (userDir.exists() && userDir.isDirectory) {
                userDir.deleteRecursively()
            }
            
            // 清除RetrofitClient中的用户Token
            RetrofitClient.clearUserToken()
        }
        
        // Resetting the cache makes the next getCurrentUser read disk again.
        currentUser = null
        imTokenMissingNeedsReloginPrompt = false
        kickedOfflinePending = false
        userTokenInvalidNeedsReloginPrompt = false

        try {
            // cancelAll removes every notification this app has posted.
            val nm = context.getSystemService(NotificationManager::class.java)
            nm?.cancelAll()
        } catch (_: Exception) {
        }
    }

    fun logout(context: Context, account: String? = null, restartApp: Boolean = true) {
        // An explicit account overrides the cache. If both are null, disk files and the
        // RetrofitClient token are left as they are.
        val targetAccount = account ?: currentUser?.account
        
        // 1. 清理内存和磁盘用户数据
        if (targetAccount != null) {
            val userDir = File(context.filesDir, "$USER_INFO_DIR/$targetAccount")
            if (userDir.exists() && userDir.isDirectory) {
                userDir.deleteRecursively()
            }
            RetrofitClient.clearUserToken()
        }
        currentUser = null
        imTokenMissingNeedsReloginPrompt = false
        kickedOfflinePending = false
        userTokenInvalidNeedsReloginPrompt = false

        // 2. 注销并重置 OpenIM SDK 状态
        try {
            // Each teardown step below has its own try, so a failure in one does not stop the
            // later steps.
            OpenIMInitializer.logout(null)
        } catch (_: Exception) {
        }
        
        try {
            OpenIMInitializer.resetInitState()
        } catch (_: Exception) {
        }

        // 3. 清除通知栏消息
        try {
            val nm = context.getSystemService(NotificationManager::class.java)
            nm?.cancelAll()
        } catch (_: Exception) {
        }

        // 4. 销毁客户端监控
        try {
            // The monitor is destroyed only when the application context is an Application.
            val app = context.applicationContext as? Application
            if (app != null) {
                ClientMonitor.destroy(app)
            }
        } catch (_: Exception) {
        }

        // 5. 清理小组件登录凭证
        try {
            WidgetBridge.clearCredentials(context)
        } catch (_: Exception) {
        }

        // 6. 结束当前应用活动栈
        try {
            (context as? Activity)?.finishAffinity()
        } catch (_: Exception) {
        }

        // 7. 定时重新打开 App 后杀死进程
        if (restartApp) {
            try {
                // Relaunch target: the package's launch intent, or SplashActivity when the package
                // manager returns none.
                val packageName = context.packageName
                val pm = context.packageManager
                var intent: Intent? = pm.getLaunchIntentForPackage(packageName)
                if (intent == null) {
                    intent = Intent(context, SplashActivity::class.java)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent of
                // this kind; FLAG_IMMUTABLE makes the intent unchangeable by the receiver.
                val pendingIntent = PendingIntent.getActivity(
                    context, 0, intent, 
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val alarmManager = context.getSystemService(AlarmManager::class.java)
                // The app is relaunched 1200 ms later by wall clock. RTC_WAKEUP and the idle
                // variant let the alarm fire even if the device dozes.
                val triggerAt = System.currentTimeMillis() + 1200
                
                // If this call throws, the catch also skips the process kill below, so the process
                // keeps running without a scheduled relaunch.
                alarmManager?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
                
                // 强制杀死进程
                android.os.Process.killProcess(android.os.Process.myPid())
            } catch (_: Exception) {
            }
        }
    }
}
