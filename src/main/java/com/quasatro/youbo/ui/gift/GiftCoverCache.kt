/*
 * Shows gift cover images in ImageViews through Coil and keeps a disk copy of each one under the
 * app's files directory. loadInto and prefetch map a trimmed URL to a file named by the URL's MD5
 * hex digest. loadInto reads that file when it is present and non-empty; otherwise it loads the
 * URL directly and queues a background download. Downloads run on a two-thread pool, are
 * deduplicated by URL, and go to a .tmp file that is moved into place only when it has content.
 */
package com.quasatro.youbo.ui.gift

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.Coil
import coil.request.ImageRequest
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.FileLogger
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executors

object GiftCoverCache {
    private const val TAG = "GiftCoverCache"
    /**
     * Two worker threads cap how many cover downloads run at once; further tasks wait in the
     * pool's queue.
     */
    private val executor = Executors.newFixedThreadPool(2)
    /**
     * Holds URLs with a download queued or running. Entries are added in enqueueDownload and
     * removed in its finally block, so a URL can be tried again after a failure.
     */
    private val downloading = Collections.synchronizedSet(mutableSetOf<String>())

    fun loadInto(imageView: ImageView, url: String?, @DrawableRes placeholderRes: Int = R.drawable.ic_gift_box) {
        val cleanUrl = url?.trim().orEmpty()
        // Blank input or a URL that fails isImageUrl shows the placeholder, or clears the view
        // when placeholderRes is 0.
        if (cleanUrl.isEmpty() || !isImageUrl(cleanUrl)) {
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes)
            } else {
                imageView.setImageDrawable(null)
            }
            return
        }

        val appContext = imageView.context.applicationContext
        val cacheFile = getCacheFile(appContext, cleanUrl)
        // A zero-length file is treated as absent, so an empty leftover never takes the place of a
        // network load.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            val request = ImageRequest.Builder(imageView.context)
                .data(cacheFile)
                .target(imageView)
                .apply {
                    if (placeholderRes != 0) {
                        placeholder(placeholderRes)
                        error(placeholderRes)
                    }
                }
                .build()
            Coil.imageLoader(imageView.context).enqueue(request)
            return
        }

        // With no placeholder, the view is cleared so the old image is not shown while Coil
        // fetches the URL.
        if (placeholderRes == 0) {
            imageView.setImageDrawable(null)
        }

        val request = ImageRequest.Builder(imageView.context)
            .data(cleanUrl)
            .target(imageView)
            .apply {
                if (placeholderRes != 0) {
                    placeholder(placeholderRes)
                    error(placeholderRes)
                }
            }
            .build()
        Coil.imageLoader(imageView.context).enqueue(request)
        // Coil shows the remote image now, while the separate download fills the disk cache for
        // later calls.
        enqueueDownload(appContext, cleanUrl, cacheFile)
    }

    fun isPreviewableImage(url: String?): Boolean {
        val cleanUrl = url?.trim().orEmpty()
        return cleanUrl.isNotEmpty() && isImageUrl(cleanUrl)
    }

    fun prefetch(context: Context, urls: Collection<String>) {
        val appContext = context.applicationContext
        urls.asSequence()
            .map { it.trim() }
            .filter { it.isNotEmpty() && isImageUrl(it) }
            .distinct()
            .forEach { url ->
                val cacheFile = getCacheFile(appContext, url)
                if (!cacheFile.exists() || cacheFile.length() <= 0) {
                    enqueueDownload(appContext, url, cacheFile)
                }
            }
    }

    private fun enqueueDownload(context: Context, url: String, cacheFile: File) {
        // Set.add returns false when the URL is already present, so a second request for a URL in
        // flight returns without queuing another task.
        if (!downloading.add(url)) return
        executor.execute {
            var connection: HttpURLConnection? = null
            try {
                // Checked again on the worker thread because an earlier task for the same file may
                // have finished between queuing and running.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    return@execute
                }

                connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8000
                    readTimeout = 15000
                    requestMethod = "GET"
                }
                connection.connect()
                // Any status other than 200 is logged and nothing is written to disk.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    FileLogger.w(TAG, "封面下载失败 code=${connection.responseCode} url=$url")
                    return@execute
                }

                // Download to a temporary file first so a partial download never becomes the cache entry
                val tmpFile = File("${cacheFile.absolutePath}.tmp")
                connection.inputStream.use { input ->
                    tmpFile.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }

                // An empty body leaves a zero-length tmp file, which is deleted instead of
                // becoming a cache entry.
                if (tmpFile.exists() && tmpFile.length() > 0) {
                    if (cacheFile.exists()) cacheFile.delete()
                    // If the rename fails, the content is copied over the cache file and the tmp
                    // file is removed.
                    if (!tmpFile.renameTo(cacheFile)) {
                        tmpFile.copyTo(cacheFile, overwrite = true)
                        tmpFile.delete()
                    }
                    FileLogger.d(TAG, "封面已缓存: ${cacheFile.absolutePath}")
                } else {
                    tmpFile.delete()
                }
            } catch (e: Exception) {
                FileLogger.w(TAG, "封面缓存异常: ${e.message}")
            } finally {
                downloading.remove(url)
                runCatching { connection?.errorStream?.close() }
                connection?.disconnect()
            }
        }
    }

    private fun getCacheFile(context: Context, url: String): File {
        val dir = File(context.filesDir, "gift_cover_cache")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The same trimmed URL always hashes to the same 32-character hex name, so loadInto and
        // prefetch find each other's files.
        return File(dir, "${md5Hex(url)}.img")
    }

    private fun md5Hex(text: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Each of the 16 digest bytes becomes two lowercase hex digits.
        return md.digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    private fun isImageUrl(url: String): Boolean {
        val lower = url.lowercase(Locale.ROOT)
        if (lower.endsWith(".svga")) return false
        return lower.endsWith(".png") ||
            lower.endsWith(".jpg") ||
            lower.endsWith(".jpeg") ||
            lower.endsWith(".webp") ||
            lower.endsWith(".gif") ||
            lower.startsWith("http://") ||
            lower.startsWith("https://")
    }
}
