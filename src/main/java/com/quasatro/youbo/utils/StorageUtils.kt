/*
 * Measures and clears app-private storage. Sizes are summed recursively from folders under
 * filesDir, plus whatever the video cache manager reports. Unreadable parts count as zero instead
 * of failing the call. deleteFolderContents empties a directory tree but keeps the top directory
 * itself.
 */
package com.quasatro.youbo.utils

import android.content.Context
import java.io.File

/**
 * 存储空间计算工具类
 */
object StorageUtils {
    
    /**
     * 计算存储图片和视频的大小
     * 包括：
     * 1. Coil图片缓存目录 (coil_disk_cache)
     * 2. 视频缓存目录
     */
    fun calculateMediaSize(context: Context): Long {
        var totalSize = 0L
        
        // 计算Coil图片缓存目录大小
        val coilCacheDir = File(context.filesDir, "coil_disk_cache")
        // A missing folder adds nothing; the video cache size is added in either case.
        if (coilCacheDir.exists()) {
            totalSize += getFolderSize(coilCacheDir)
        }
        
        // 计算视频缓存目录大小
        val videoCacheSize = VideoCacheManager.getInstance(context).getCacheSize()
        totalSize += videoCacheSize
        
        return totalSize
    }
    
    /**
     * 计算OpenIM文件目录大小（作为缓存的一部分）
     */
    fun calculateOpenIMSize(context: Context): Long {
        val openImDir = File(context.filesDir, "openim")
        if (openImDir.exists()) {
            return getFolderSize(openImDir)
        }
        return 0
    }
    
    /**
     * 递归计算文件夹大小
     */
    fun getFolderSize(file: File): Long {
        if (!file.exists()) return 0
        
        var size = 0L
        try {
            if (file.isDirectory) {
                // listFiles gives null for an unreadable directory, which adds 0; an exception
                // partway through keeps the partial sum gathered so far.
                file.listFiles()?.forEach { child ->
                    size += getFolderSize(child)
                }
            } else {
                size = file.length()
            }
        } catch (e: Exception) {
            // 忽略错误
        }
        return size
    }
    
    /**
     * 计算总缓存大小（当前固定返回 0）
     */
    fun calculateCacheSize(context: Context): Long {
        return 0L
    }
    
    /**
     * 递归删除文件夹内容（不删除文件夹本身）
     */
    fun deleteFolderContents(dir: File) {
        if (dir.exists() && dir.isDirectory) {
            try {
                // Subfolders are emptied before their own delete, since File.delete does not
                // remove a non-empty directory; failed deletes are silently skipped.
                dir.listFiles()?.forEach { child ->
                    if (child.isDirectory) {
                        deleteFolderContents(child)
                    }
                    child.delete()
                }
            } catch (e: Exception) {
                // 忽略错误
            }
        }
    }
}
