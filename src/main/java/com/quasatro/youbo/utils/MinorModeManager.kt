/*
 * Keeps the minor-mode switch and its four-digit password in a private preferences file, storing
 * only a SHA-256 hex digest of the password rather than the digits. setPassword stores the digest
 * and turns both flags on. clearPassword must first pass verifyPassword before it removes the
 * digest and turns both flags off. Both calls that change state queue the write with apply and
 * then call UserEvents.emitMinorModeStatusChanged. The public methods report failure by returning
 * false instead of throwing.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.quasatro.youbo.R
import java.security.MessageDigest

/**
 * 未成年人模式管理器
 * 
 * 提供未成年人模式的密码管理、模式状态存储和密码验证功能。
 * 使用 SharedPreferences 持久化密码哈希和模式状态。
 */
object MinorModeManager {
    
    private const val TAG = "MinorModeManager"
    
    private const val PREF_NAME = "minor_mode_prefs"
    private const val KEY_ENABLED = "mode_enabled"
    private const val KEY_PASSWORD_HASH = "password_hash"
    /**
     * Kept in step with KEY_ENABLED, because setPassword and clearPassword always write both to
     * the same value.
     */
    private const val KEY_PASSWORD_SET = "password_set"
    
    private const val PASSWORD_MIN_LENGTH = 4
    private const val PASSWORD_MAX_LENGTH = 4
    /**
     * Both bounds are 4, so the pattern is ^\d{4,4}$ and needs exactly four digits: "0123" passes,
     * while "123" and "12a4" fail.
     */
    private const val PASSWORD_REGEX = "^\\d{$PASSWORD_MIN_LENGTH,$PASSWORD_MAX_LENGTH}$"
    
    /**
     * 检查未成年人模式是否已开启
     */
    fun isMinorModeEnabled(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(KEY_ENABLED, false)
    }
    
    /**
     * 检查密码是否已设置
     */
    fun isPasswordSet(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(KEY_PASSWORD_SET, false)
    }
    
    /**
     * 设置密码并开启未成年人模式
     * @param password 4位数字密码
     * @return 是否设置成功
     */
    fun setPassword(context: Context, password: String): Boolean {
        if (!isValidPassword(password)) {
            Log.e(TAG, "密码格式不正确")
            return false
        }
        
        return try {
            val hashedPassword = hashPassword(password)
            // Replaces any digest already stored. apply changes the in-memory preferences at once,
            // so code told about the change a few lines below already reads the new flags.
            getSharedPreferences(context).edit()
                .putString(KEY_PASSWORD_HASH, hashedPassword)
                .putBoolean(KEY_ENABLED, true)
                .putBoolean(KEY_PASSWORD_SET, true)
                .apply()
            Log.d(TAG, "未成年人模式已开启，密码设置成功")
            UserEvents.emitMinorModeStatusChanged()
            true
        } catch (e: Exception) {
            Log.e(TAG, "设置密码失败: ${e.message}")
            false
        }
    }
    
    /**
     * 清除密码并关闭未成年人模式
     * @param password 当前密码用于验证
     * @return 是否清除成功
     */
    fun clearPassword(context: Context, password: String): Boolean {
        // Returns false for a bad format, a missing digest or a mismatch, and in each of these
        // cases the stored flags stay as they were.
        if (!verifyPassword(context, password)) {
            return false
        }
        
        return try {
            getSharedPreferences(context).edit()
                .remove(KEY_PASSWORD_HASH)
                .putBoolean(KEY_ENABLED, false)
                .putBoolean(KEY_PASSWORD_SET, false)
                .apply()
            Log.d(TAG, "未成年人模式已关闭，密码已清除")
            UserEvents.emitMinorModeStatusChanged()
            true
        } catch (e: Exception) {
            Log.e(TAG, "清除密码失败: ${e.message}")
            false
        }
    }
    
    /**
     * 验证密码
     * @param password 输入的密码
     * @return 密码是否正确
     */
    fun verifyPassword(context: Context, password: String): Boolean {
        if (!isValidPassword(password)) {
            Log.e(TAG, "密码格式不正确")
            return false
        }
        
        return try {
            // Null means setPassword has not run or clearPassword has removed the digest, so no
            // input can match.
            val storedHash = getSharedPreferences(context).getString(KEY_PASSWORD_HASH, null)
            if (storedHash == null) {
                Log.e(TAG, "未设置密码")
                return false
            }
            val inputHash = hashPassword(password)
            // Both sides are 64-character lowercase hex strings from hashPassword, so plain string
            // equality decides the match.
            val isValid = storedHash == inputHash
            Log.d(TAG, "密码验证${if (isValid) "成功" else "失败"}")
            isValid
        } catch (e: Exception) {
            Log.e(TAG, "密码验证失败: ${e.message}")
            false
        }
    }
    
    /**
     * 验证密码格式
     */
    private fun isValidPassword(password: String): Boolean {
        return password.matches(Regex(PASSWORD_REGEX))
    }
    
    /**
     * 使用 SHA-256 哈希密码
     */
    private fun hashPassword(password: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(password.toByteArray())
        // Each of the 32 digest bytes becomes two hex digits, and %02x shows a negative byte as
        // its unsigned value, so -1 becomes ff.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }
    
    /**
     * 获取 SharedPreferences
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * 获取未成年人模式的限制说明
     */
    fun getRestrictionDescriptions(context: Context): List<String> {
        // Always three texts, in the order of the resource names 1 to 3.
        return listOf(
            context.getString(R.string.minor_mode_restriction_1),
            context.getString(R.string.minor_mode_restriction_2),
            context.getString(R.string.minor_mode_restriction_3)
        )
    }
}
