/*
 * Maps video URLs to files under the app cache directory and reports whether a non-empty file
 * exists for a URL. Each file name is the MD5 hex of the URL plus the extension from its path, so
 * a given URL always resolves to the same file. The first getInstance call empties the directory
 * when the version stored in SharedPreferences differs from CACHE_VERSION. Other members delete
 * one entry, delete every entry, trim the oldest files past a size limit, or sum the directory
 * size.
 */
package com.quasatro.youbo.utils

import android.content.Context
import android.net.Uri
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 本地视频缓存管理类
 * 功能：按 URL 管理本地缓存文件，超限时按最后修改时间清理
 */
class VideoCacheManager private constructor(private val context: Context) {
    
    companion object {
        private const val TAG = "VideoCacheManager"
        /** 缓存目录名 */
        private const val CACHE_DIR_NAME = "video_cache"
        /** 最大缓存大小 500MB */
        private const val MAX_CACHE_SIZE = 500L * 1024 * 1024
        @Volatile
        private var INSTANCE: VideoCacheManager? = null

        /** SP：记录上次成功写入的缓存版本号 */
        private const val PREF_NAME = "dk_video_cache_pref"
        private const val PREF_KEY_VERSION = "cache_version"

        /** 当前缓存版本号，与 SP 中记录不一致时清空旧缓存 */
        private const val CACHE_VERSION = 2

        fun getInstance(context: Context): VideoCacheManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside synchronized stops two threads from both constructing
            // it. Only the application context is kept.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VideoCacheManager(context.applicationContext).also {
                    INSTANCE = it
                    it.purgeIfStaleVersion()
                }
            }
        }
    }
    
    /**
     * Resolved on first access, which creates video_cache under context.cacheDir if it is absent.
     */
    private val cacheDir: File by lazy {
        File(context.cacheDir, CACHE_DIR_NAME).apply {
            if (!exists()) mkdirs()
        }
    }
    
    // 正在下载中的 URL 集合
    private val downloadingUrls = mutableSetOf<String>()
    
    /**
     * 获取视频缓存文件
     */
    private fun getCacheFile(url: String): File {
        val fileName = generateCacheFileName(url)
        return File(cacheDir, fileName)
    }
    
    /**
     * 生成缓存文件名
     */
    private fun generateCacheFileName(url: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        // Each digest byte becomes two lowercase hex digits, giving a 32-character name. %02x
        // keeps the leading zero for values under 16.
        val hash = md5.digest(url.toByteArray()).joinToString("") { 
            "%02x".format(it) 
        }
        
        // 从 URL 路径中提取文件扩展名
        return try {
            val path = Uri.parse(url).lastPathSegment.orEmpty()
            val dot = path.lastIndexOf('.')
            // The extension is kept only when the dot is neither the first nor the last character.
            // "clip.webm" gives hash + ".webm", while ".hidden", "name." or a name with no dot
            // falls back to .mp4. The query string plays no part because lastPathSegment excludes
            // it.
            if (dot > 0 && dot < path.length - 1) {
                hash + path.substring(dot)
            } else {
                "$hash.mp4"  // 默认使用 .mp4 扩展名
            }
        } catch (e: Exception) {
            "$hash.mp4"
        }
    }
    
    /**
     * 检查视频是否已缓存
     */
    fun isVideoCached(url: String): Boolean {
        val cacheFile = getCacheFile(url)
        return cacheFile.exists() && cacheFile.length() > 0
    }
    
    /**
     * 获取缓存视频的本地路径
     */
    fun getCachedVideoPath(url: String): String? {
        val cacheFile = getCacheFile(url)
        return if (cacheFile.exists() && cacheFile.length() > 0) {
            cacheFile.absolutePath
        } else {
            null
        }
    }
    
    /**
     * 获取缓存视频的 URI
     */
    fun getCachedVideoUri(url: String): Uri? {
        val path = getCachedVideoPath(url)
        return path?.let { Uri.fromFile(File(it)) }
    }
    
    /**
     * 在 IO 线程中处理视频缓存，返回本地缓存路径
     */
    suspend fun cacheVideoAsync(url: String): String? = withContext(Dispatchers.IO) {
        // Nothing is downloaded here: it only runs the existing-file lookup on the IO dispatcher
        // and returns null when the URL has no non-empty cache file.
        getCachedVideoPath(url)
    }
    
    /**
     * LRU 清理缓存
     */
    private fun cleanupCacheIfNeeded() {
        try {
            val cacheDirFiles = cacheDir.listFiles() ?: return
            val totalSize = cacheDirFiles.sumOf { it.length() }
            
            if (totalSize > MAX_CACHE_SIZE) {
                FileLogger.d(TAG, "缓存空间超限，开始清理。当前大小: ${totalSize / 1024 / 1024}MB")
                
                // 按最后修改时间排序（最旧的在前）
                val sortedFiles = cacheDirFiles.sortedBy { it.lastModified() }
                
                // 删除最旧的文件，直到释放空间
                var freedSize = 0L
                // Example: with 520MB in total, the target is 520 - 400 = 120MB. The oldest files
                // are removed until at least 120MB has been counted, leaving about 400MB.
                val targetToFree = totalSize - (MAX_CACHE_SIZE * 8 / 10) // 释放到 80%
                
                // The target is checked before each file, so the last file removed can take the
                // freed total past the target.
                sortedFiles.forEach { file ->
                    if (freedSize < targetToFree) {
                        freedSize += file.length()
                        if (file.delete()) {
                            FileLogger.d(TAG, "删除缓存文件: ${file.name}")
                        }
                    }
                }
                
                FileLogger.d(TAG, "缓存清理完成，释放空间: ${freedSize / 1024 / 1024}MB")
            }
        } catch (e: Exception) {
            FileLogger.e(TAG, "清理缓存失败 $e")
        }
    }

    /**
     * 版本变化时直接清空旧缓存目录。
     */
    private fun purgeIfStaleVersion() {
        try {
            val p = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val saved = p.getInt(PREF_KEY_VERSION, 0)
            // A fresh install reads the default 0, which differs from CACHE_VERSION, so the first
            // launch also empties the directory and then records the version.
            if (saved == CACHE_VERSION) return
            val files = cacheDir.listFiles() ?: emptyArray()
            var deleted = 0
            for (f in files) {
                if (f.delete()) deleted++
            }
            FileLogger.d(TAG, "缓存版本变化 $saved -> $CACHE_VERSION，清理 $deleted 个旧缓存文件")
            // The version is written only after the deletions finish without an exception. A purge
            // that throws is therefore attempted again the next time the process creates the
            // instance.
            p.edit().putInt(PREF_KEY_VERSION, CACHE_VERSION).apply()
        } catch (e: Exception) {
            FileLogger.e(TAG, "purgeIfStaleVersion 异常 $e")
        }
    }

    /**
     * 主动删除指定 URL 的缓存，返回是否删除成功。
     */
    fun evictCache(url: String): Boolean {
        return try {
            val cacheFile = getCacheFile(url)
            // A missing file returns false without logging, and an exception also yields false.
            if (!cacheFile.exists()) return false
            val ok = cacheFile.delete()
            if (ok) FileLogger.d(TAG, "删除坏缓存: $url")
            ok
        } catch (e: Exception) {
            FileLogger.e(TAG, "evictCache 异常 $e")
            false
        }
    }

    /**
     * 清除所有缓存
     */
    fun clearAllCache() {
        try {
            val filesInCacheDir = cacheDir.listFiles() ?: return
            var deletedCount = 0
            filesInCacheDir.forEach { file ->
                if (file.delete()) {
                    deletedCount++
                }
            }
            FileLogger.d(TAG, "清除所有缓存完成，删除文件数: $deletedCount")
        } catch (e: Exception) {
            FileLogger.e(TAG, "清除缓存失败 $e")
        }
    }
    
    /**
     * 获取缓存大小
     */
    fun getCacheSize(): Long {
        return try {
            // When listFiles returns null, for a missing or unreadable directory, the size is 0.
            cacheDir.listFiles()?.sumOf { it.length() } ?: 0L
        } catch (e: Exception) {
            FileLogger.e(TAG, "获取缓存大小失败 $e")
            0L
        }
    }
}
