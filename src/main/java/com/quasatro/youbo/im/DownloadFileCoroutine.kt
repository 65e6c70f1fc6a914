/*
 * Downloads a URL into a forward_files folder under the app cache directory and returns the file's
 * absolute path, or null on any failure. A name that resolves outside that folder is refused. A
 * non-empty file already stored under the same name is returned without any network access, so
 * equal names act as a cache. Only HTTP 200 writes a file; a partly written file is deleted before
 * the error reaches the outer catch, which logs it and returns null.
 */
package com.quasatro.youbo.im

import com.quasatro.youbo.utils.FileLogger
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 下载文件到应用缓存目录
 * @param fileName 文件名，为空时按当前时间生成
 * @param urlStr 文件URL
 * @return 本地文件路径，失败返回null
 */
internal suspend fun downloadFileCoroutine(fileName: String?, urlStr: String?): String? {
    return try {
        // 使用应用缓存目录
        val downloadDir = File(OpenIMInitializer.application.cacheDir, "forward_files")
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        // A null or empty name gets a millisecond-timestamp name, so two such calls in the same
        // millisecond would share one file.
        val finalFileName = if (fileName.isNullOrEmpty()) "file_${System.currentTimeMillis()}" else fileName

        // 检查文件是否已存在
        val existingFile = File(downloadDir, finalFileName)
        val baseDirPath = downloadDir.canonicalPath + File.separator
        // Canonical paths resolve ".." segments. The trailing separator keeps a sibling folder
        // whose name merely starts with forward_files from passing.
        if (!existingFile.canonicalPath.startsWith(baseDirPath)) {
            FileLogger.e("OpenIMInitializer", "Download failed: invalid file name $finalFileName")
            return null
        }
        // A zero-length file is treated as absent and is downloaded again over itself.
        if (existingFile.exists() && existingFile.length() > 0) {
            return existingFile.absolutePath
        }

        val url = URL(urlStr)
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        connection.connect()

        val responseCode = connection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            val outputFile = File(downloadDir, finalFileName)
            try {
                connection.inputStream.use { inputStream ->
                    FileOutputStream(outputFile).use { outputStream ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                        }
                    }
                }
            } catch (e: Exception) {
                // The partial file is removed so the cache check above never returns it later.
                outputFile.delete()
                throw e
            } finally {
                // This runs on both success and failure, so the connection is always released on
                // the 200 path.
                connection.disconnect()
            }
            outputFile.absolutePath
        } else {
            connection.disconnect()
            null
        }
    } catch (e: Exception) {
        FileLogger.e("OpenIMInitializer", "Download failed: $e")
        null
    }
}
