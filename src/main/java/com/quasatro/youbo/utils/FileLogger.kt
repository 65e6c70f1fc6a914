/*
 * Mirrors each log line to logcat under one fixed tag and appends it to a file in a logs folder
 * under the app's private files directory. init must run first to set logFile. Before that, d, e,
 * i and w still reach logcat, but appendToFile returns false and drops the file write. File writes
 * go through a single-thread executor, so lines land in call order and callers never wait on disk
 * I/O.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FileLogger {
    private const val TAG = "DKChat-DEBUG"
    private const val LOG_FILE_NAME = "youbo_debug.log"

    /**
     * Null until init has built the path; appendToFile reads it on every call.
     */
    private var logFile: File? = null

    /**
     * One worker thread keeps appends in submission order and off the calling thread.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * 初始化日志文件
     * @param context 上下文
     */
    fun init(context: Context) {
        // Any failure here is logged and swallowed, so startup continues; logFile keeps its value
        // if a later step throws.
        try {
            // 创建日志目录
            val logDir = File(context.filesDir, "logs")
            if (!logDir.exists()) {
                Log.d(TAG, "创建日志目录结果: ${logDir.mkdirs()}, 路径: ${logDir.absolutePath}")
            } else {
                Log.d(TAG, "日志目录已存在: ${logDir.absolutePath}")
            }

            // 创建日志文件
            logFile = File(logDir, LOG_FILE_NAME)
            Log.d(TAG, "日志文件路径: ${logFile?.absolutePath}")
            if (logFile?.exists() == false) {
                Log.d(TAG, "创建日志文件结果: ${logFile?.createNewFile()}")
            } else {
                Log.d(TAG, "日志文件已存在")
            }

            // 测试写入
            val writeResult = appendToFile("=== FileLogger initialized at ${getCurrentTime()} ===")
            Log.d(TAG, "测试写入结果: $writeResult")

            // 检查文件是否可读、可写
            val canRead = logFile?.canRead() ?: false
            val canWrite = logFile?.canWrite() ?: false
            Log.d(TAG, "日志文件可读: $canRead, 可写: $canWrite, 大小: ${logFile?.length()}")

        } catch (e: Exception) {
            Log.e(TAG, "Error initializing log file: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * 记录调试日志
     */
    fun d(tag: String, message: String) {
        // Each level builds "time L/tag: message", so the caller's tag ends up inside the line
        // while logcat always gets TAG; d("Chat", "hi") gives "<time> D/Chat: hi".
        val logMessage = "${getCurrentTime()} D/$tag: $message"
        Log.d(TAG, logMessage)
        appendToFile(logMessage)
    }

    /**
     * 记录错误日志
     */
    fun e(tag: String, message: String) {
        val logMessage = "${getCurrentTime()} E/$tag: $message"
        Log.e(TAG, logMessage)
        appendToFile(logMessage)
    }

    /**
     * 记录信息日志
     */
    fun i(tag: String, message: String) {
        val logMessage = "${getCurrentTime()} I/$tag: $message"
        Log.i(TAG, logMessage)
        appendToFile(logMessage)
    }

    /**
     * 记录警告日志
     */
    fun w(tag: String, message: String) {
        val logMessage = "${getCurrentTime()} W/$tag: $message"
        Log.w(TAG, logMessage)
        appendToFile(logMessage)
    }

    /**
     * 获取日志文件路径
     */
    fun getLogFilePath(): String {
        // Gives readable placeholder text instead of null before init, so callers can show the
        // result directly.
        return logFile?.absolutePath ?: "Log file not initialized"
    }

    /**
     * 写入日志到文件
     */
    private fun appendToFile(message: String): Boolean {
        // logFile is read once into a local, so the queued task writes to the file known at call
        // time.
        val file = logFile ?: run {
            Log.e(TAG, "Log file not initialized")
            return false
        }

        ioExecutor.execute {
            try {
                // Opens in append mode with a fresh writer per line; use closes it even when
                // append throws.
                FileWriter(file, true).use { writer ->
                    writer.append("$message\n")
                }
            } catch (e: IOException) {
                Log.e(TAG, "Error writing to log file: ${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "Error writing to log file: ${e.message}")
            }
        }

        // true means queued, not written; write failures show up only in logcat.
        return true
    }

    /**
     * 获取当前时间
     */
    private fun getCurrentTime(): String {
        // A new formatter on each call, with millisecond precision and the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        return dateFormat.format(Date())
    }
}
