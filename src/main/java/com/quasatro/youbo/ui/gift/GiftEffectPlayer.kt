/*
 * Shows a one-shot, full-screen gift animation over an Activity. It plays an SVGA file from a
 * material URL, or shows a scaled-in still image when there is no material or the SVGA path fails.
 * play drops quick repeats, then playSvga attaches a transparent overlay on the main thread,
 * fetches or reuses a cached file on a worker thread, decodes it and plays it once at a raised
 * speed. Only the newest overlay is tracked in shared state, and attaching a new one tears down
 * the previous one. A delayed runnable stored as a view tag guards each overlay so it is removed
 * even if decoding never completes.
 */
package com.quasatro.youbo.ui.gift

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import coil.load
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.FileLogger
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object GiftEffectPlayer {

    private const val TAG = "GiftEffectPlayer"
    /**
     * Divisor applied to the animator duration in applyPlaybackSpeed, so 1.45 makes playback take
     * about 69% of its normal time.
     */
    private const val PLAYBACK_SPEED = 1.45f

    /**
     * Together with lastPlayAt, this lets play ignore an identical material and cover pair that
     * arrives within 800 ms of the last accepted one.
     */
    @Volatile
    private var lastPlaySignature: String? = null

    @Volatile
    private var lastPlayAt: Long = 0L

    /**
     * The overlay most recently attached by attachOverlayOnMain. It is set only there and cleared
     * by dismissSafely when that same overlay goes away, so it never points at an older overlay.
     */
    @Volatile
    private var currentOverlay: FrameLayout? = null

    // 防止并发下载
    private val downloadingUrls = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Entry point. It returns at once for a finishing or destroyed Activity, and it does nothing
     * when both URLs are blank after trimming.
     */
    fun play(activity: Activity, materialUrl: String, coverUrl: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        val normalizedMaterial = materialUrl.trim()
        // A blank cover reuses the material URL. So play(a, " x ", "") yields the signature "x|x"
        // and an SVGA preview fallback of "x".
        val normalizedCover = coverUrl.trim().ifBlank { normalizedMaterial }
        val signature = "$normalizedMaterial|$normalizedCover"
        val now = System.currentTimeMillis()
        // Example: accepted at t=1000 ms, the same signature at t=1500 is dropped (500 < 800),
        // while at t=1900 it plays again and resets the timer.
        if (lastPlaySignature == signature && now - lastPlayAt < 800L) {
            FileLogger.d(TAG, "忽略重复的礼物特效触发: $signature")
            return
        }
        lastPlaySignature = signature
        lastPlayAt = now

        // A material URL always wins. The cover alone is shown as an image only when the material
        // is blank.
        if (normalizedMaterial.isNotBlank()) {
            playSvga(activity, normalizedMaterial, normalizedCover)
            return
        }
        if (normalizedCover.isNotBlank()) {
            playImageFallback(activity, normalizedCover)
        }
    }

    /**
     * Puts an SVGAImageView in a fresh overlay. The file is loaded and decoded off the main
     * thread, and each failure branch removes the overlay and falls back to the preview image.
     */
    private fun playSvga(activity: Activity, svgaUrl: String, previewUrl: String) {
        val overlay = attachOverlay(activity) ?: return

        val svgaView = SVGAImageView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also { it.gravity = Gravity.CENTER }
            // Plays once and clears its frame on stop, so onFinished marks the natural end of the
            // effect.
            loops = 1
            clearsAfterStop = true
            callback = object : SVGACallback {
                override fun onStep(frame: Int, percentage: Double) {}
                override fun onPause() {}
                // Normal end of playback. dismissSafely clears this callback before it removes the
                // view, so a stop during teardown cannot dismiss twice.
                override fun onFinished() {
                    FileLogger.d(TAG, "礼物SVGA播放完成")
                    dismissSafely(overlay)
                }
                override fun onRepeat() {}
            }
        }
        overlay.addView(svgaView)

        // Timeout guard for a slow download or decode. If the overlay is still attached when it
        // fires, the effect is abandoned and the preview image is shown instead.
        val safeHideRunnable = Runnable {
            // A null parent means dismissSafely already removed this overlay, so a late timeout
            // shows no fallback over a newer effect.
            if (overlay.parent != null) {
                dismissSafely(overlay)
                if (previewUrl.isNotBlank() && !activity.isFinishing && !activity.isDestroyed) {
                    playImageFallback(activity, previewUrl)
                }
            }
        }
        // Stored on the overlay so onComplete and dismissSafely can find this exact runnable and
        // cancel it.
        overlay.setTag(R.id.gift_effect_dismiss_runnable, safeHideRunnable)
        overlay.postDelayed(safeHideRunnable, 2500L)

        // Network and file IO run on a plain background thread. Every UI change from here is
        // routed back through runOnUiThread.
        Thread {
            try {
                val svgaFile = getOrDownloadSvgaFile(activity, svgaUrl)
                // A missing or zero-length file is treated the same as a failed download.
                if (svgaFile == null || !svgaFile.exists() || svgaFile.length() <= 0L) {
                    activity.runOnUiThread {
                        dismissSafely(overlay)
                        if (previewUrl.isNotBlank() && !activity.isFinishing && !activity.isDestroyed) {
                            playImageFallback(activity, previewUrl)
                        }
                    }
                    return@Thread
                }

                val parser = SVGAParser(activity)
                val inputStream = FileInputStream(svgaFile)
                // Decoding uses the trimmed URL as the parser's cache key, the same key that names
                // the local file.
                parser.decodeFromInputStream(
                    inputStream,
                    normalizeCacheKey(svgaUrl),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            activity.runOnUiThread {
                                (overlay.getTag(R.id.gift_effect_dismiss_runnable) as? Runnable)?.let {
                                    // Cancels the timeout first, so a success after this point
                                    // cannot be overridden by the fallback.
                                    overlay.removeCallbacks(it)
                                }
                                if (activity.isFinishing || activity.isDestroyed) {
                                    dismissSafely(overlay)
                                    return@runOnUiThread
                                }
                                // If the overlay was dismissed while decoding, for example by the
                                // timeout or by a newer gift, the decoded item is discarded rather
                                // than played on a detached view.
                                if ((overlay.getTag(R.id.gift_effect_dismissed) as? Boolean) == true) return@runOnUiThread
                                FileLogger.d(TAG, "礼物SVGA解析成功，开始播放: ${svgaFile.absolutePath}")
                                svgaView.setVideoItem(videoItem)
                                svgaView.bringToFront()
                                svgaView.invalidate()
                                svgaView.startAnimation()
                                // Called after startAnimation, so it rescales whatever animator
                                // the view holds at that moment. If none is found, playback keeps
                                // its normal speed.
                                applyPlaybackSpeed(svgaView)
                            }
                        }

                        override fun onError() {
                            FileLogger.e(TAG, "礼物SVGA解析失败: ${svgaFile.absolutePath}")
                            activity.runOnUiThread {
                                dismissSafely(overlay)
                                if (previewUrl.isNotBlank() && !activity.isFinishing && !activity.isDestroyed) {
                                    playImageFallback(activity, previewUrl)
                                }
                            }
                        }
                    },
                    true,
                    null,
                    null
                )
            } catch (e: Exception) {
                FileLogger.e(TAG, "播放礼物SVGA失败: ${e.message}")
                activity.runOnUiThread {
                    dismissSafely(overlay)
                    if (previewUrl.isNotBlank() && !activity.isFinishing && !activity.isDestroyed) {
                        playImageFallback(activity, previewUrl)
                    }
                }
            }
        }.start()
    }

    /**
     * Shortens the running animator while keeping its progress fraction. For example, 3000 ms at
     * fraction 0.1 becomes 2068 ms, and the play time is set to 206 ms.
     */
    private fun applyPlaybackSpeed(svgaView: SVGAImageView) {
        try {
            // SVGAImageView 未公开内部动画器，通过反射缩短时长以加速播放
            val field = SVGAImageView::class.java.getDeclaredField("mAnimator")
            field.isAccessible = true
            val animator = field.get(svgaView) as? ValueAnimator ?: return
            val originalDuration = animator.duration
            if (originalDuration <= 0L) return
            // The fraction is read before the duration changes, so the animation resumes at the
            // same relative point instead of jumping.
            val progress = animator.animatedFraction.coerceIn(0f, 1f)
            // The 120 ms floor keeps very short clips visible. For example, 150 ms / 1.45 ≈ 103 ms
            // is raised to 120 ms.
            val newDuration = (originalDuration / PLAYBACK_SPEED).toLong().coerceAtLeast(120L)
            animator.duration = newDuration
            val newPlayTime = (newDuration * progress).toLong()
            animator.setCurrentPlayTime(newPlayTime)
            FileLogger.d(TAG, "礼物SVGA加速播放: ${PLAYBACK_SPEED}x, ${originalDuration}ms -> ${newDuration}ms")
        } catch (e: Exception) {
            FileLogger.w(TAG, "礼物SVGA加速失败: ${e.message}")
        }
    }

    /**
     * Shows a still image that fades and scales in, then dismisses itself. It is used on its own
     * and as the SVGA fallback.
     */
    private fun playImageFallback(activity: Activity, previewUrl: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        val overlay = attachOverlay(activity) ?: return

        val imageView = ImageView(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
            // The view starts transparent, and the alpha animator below brings it to full opacity.
            alpha = 0f
            isClickable = false
        }
        // Coil loads the image asynchronously. A gift-box drawable is shown while it loads and if
        // it fails.
        imageView.load(previewUrl) {
            placeholder(R.drawable.ic_gift_box)
            error(R.drawable.ic_gift_box)
        }
        overlay.addView(imageView)

        // Scale from 72% to full size runs together with the fade over 260 ms.
        val scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.72f, 1f)
        val scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.72f, 1f)
        val alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f)
        AnimatorSet().apply {
            duration = 260L
            playTogether(scaleX, scaleY, alpha)
        }.start()

        val safeHideRunnable = Runnable {
            dismissSafely(overlay)
        }
        overlay.setTag(R.id.gift_effect_dismiss_runnable, safeHideRunnable)
        // The image stays about 1.5 s in total, counting the 260 ms entrance, before the overlay
        // is removed.
        overlay.postDelayed(safeHideRunnable, 1520L)
    }

    /**
     * Returns a new overlay attached to the Activity's content view, or null if the Activity is
     * closing or no root view exists.
     */
    private fun attachOverlay(activity: Activity): FrameLayout? {
        if (activity.isFinishing || activity.isDestroyed) return null
        // This falls back to the window's decor view when the content container cannot be found.
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            ?: (activity.window.decorView as? ViewGroup) ?: return null

        // View changes must happen on the main thread. A worker caller hands the work to the UI
        // thread and blocks on a latch until the result is set.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (!isMainThread) {
            var result: FrameLayout? = null
            val latch = CountDownLatch(1)
            activity.runOnUiThread {
                result = attachOverlayOnMain(activity, rootView)
                latch.countDown()
            }
            try {
                // The wait is capped at 2 s. If the UI thread has not run the block by then,
                // result is still null and the caller abandons the effect.
                latch.await(2, TimeUnit.SECONDS)
            } catch (_: InterruptedException) {
                // This restores the interrupt flag so code further up the worker thread can still
                // see the interruption.
                Thread.currentThread().interrupt()
            }
            return result
        }
        return attachOverlayOnMain(activity, rootView)
    }

    /**
     * Main-thread half of attachOverlay. It keeps at most one tracked overlay by dismissing the
     * current one before adding the new one.
     */
    private fun attachOverlayOnMain(activity: Activity, rootView: ViewGroup): FrameLayout? {
        if (activity.isFinishing || activity.isDestroyed) return null
        val existingOverlay = currentOverlay
        if (existingOverlay != null) {
            dismissSafely(existingOverlay)
        }

        val overlay = FrameLayout(activity).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Both elevation and translationZ are raised so the overlay draws above sibling views
            // in the content container.
            elevation = 999f
            translationZ = 999f
            setBackgroundColor(Color.TRANSPARENT)
            isClickable = false
            isFocusable = false
            // The dismissed flag starts false, and it is the only state dismissSafely uses to make
            // teardown run once per overlay.
            setTag(R.id.gift_effect_dismissed, false)
        }
        rootView.addView(overlay)
        currentOverlay = overlay
        return overlay
    }

    /**
     * Idempotent teardown that may be called from any thread: repeated calls after the first do
     * nothing because of the dismissed tag.
     */
    private fun dismissSafely(overlay: FrameLayout) {
        val dismissBlock: () -> Unit = {
            try {
                // The flag is set before any removal work, so re-entrant calls made during
                // teardown return immediately.
                val alreadyDismissed = (overlay.getTag(R.id.gift_effect_dismissed) as? Boolean) == true
                if (!alreadyDismissed) {
                    overlay.setTag(R.id.gift_effect_dismissed, true)
                    // This cancels a pending timeout or auto-hide, so it cannot fire later on a
                    // dismissed overlay.
                    val pendingRunnable = overlay.getTag(R.id.gift_effect_dismiss_runnable) as? Runnable
                    if (pendingRunnable != null) {
                        overlay.removeCallbacks(pendingRunnable)
                        overlay.setTag(R.id.gift_effect_dismiss_runnable, null)
                    }

                    // Children are removed from the last index down, so each removal leaves the
                    // indices still to be visited unchanged.
                    for (index in overlay.childCount - 1 downTo 0) {
                        val child = overlay.getChildAt(index) ?: continue
                        if (child is SVGAImageView) {
                            try {
                                // Stopping, clearing the video item and dropping the callback
                                // releases the animation and prevents onFinished from re-entering
                                // this method.
                                child.stopAnimation(true)
                                child.setVideoItem(null)
                                child.callback = null
                            } catch (_: Exception) {
                            }
                        }
                        try {
                            overlay.removeView(child)
                        } catch (_: Exception) {
                        }
                    }

                    // The shared reference is cleared only when it still points here, so
                    // dismissing an older overlay keeps a newer one tracked.
                    if (currentOverlay === overlay) {
                        currentOverlay = null
                    }

                    val parent = overlay.parent as? ViewGroup
                    if (parent != null) {
                        try {
                            parent.removeView(overlay)
                        } catch (e: Exception) {
                            FileLogger.w(TAG, "移除礼物特效层失败: ${e.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any unexpected failure still releases the shared reference, so the next
                // attachOverlayOnMain does not reuse this overlay.
                FileLogger.w(TAG, "dismissSafely 异常: ${e.message}")
                if (currentOverlay === overlay) {
                    currentOverlay = null
                }
            }
        }

        // On a worker thread, the teardown is posted to the overlay's message queue instead of
        // touching views directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissBlock()
        } else {
            overlay.post { dismissBlock() }
        }
    }

    /**
     * Lookup order is the files-dir cache, then the cache-dir copy, then a download. It returns
     * null for an empty URL or any failed fetch.
     */
    private fun getOrDownloadSvgaFile(activity: Activity, url: String): File? {
        val normalizedUrl = normalizeCacheKey(url)
        if (normalizedUrl.isEmpty()) return null

        val cacheFile = getCacheFile(activity, normalizedUrl)
        // Only a non-empty file counts as a cache hit, and a zero-length leftover is downloaded
        // again.
        if (cacheFile.exists() && cacheFile.length() > 0L) {
            FileLogger.d(TAG, "礼物SVGA命中本地缓存: ${cacheFile.absolutePath}")
            return cacheFile
        }

        val legacyCacheFile = getLegacyCacheFile(activity, normalizedUrl)
        if (legacyCacheFile.exists() && legacyCacheFile.length() > 0L) {
            try {
                // A cache-dir copy is moved into the files-dir location. If the copy throws, the
                // cache-dir file is returned as it is.
                legacyCacheFile.copyTo(cacheFile, overwrite = true)
                FileLogger.d(TAG, "礼物SVGA从旧缓存迁移: ${legacyCacheFile.absolutePath}")
                return cacheFile
            } catch (e: Exception) {
                return legacyCacheFile
            }
        }

        // 防止并发下载
        val alreadyDownloading = synchronized(downloadingUrls) { !downloadingUrls.add(normalizedUrl) }
        // Set.add returns false when another thread already holds this URL. That caller polls 20
        // times at 150 ms, about 3 s, for the file to appear.
        if (alreadyDownloading) {
            // 等待已有下载完成（最多3秒）
            for (i in 0 until 20) {
                Thread.sleep(150)
                if (cacheFile.exists() && cacheFile.length() > 0L) return cacheFile
            }
            return if (cacheFile.exists() && cacheFile.length() > 0L) cacheFile else null
        }

        var conn: HttpURLConnection? = null

        try {
            FileLogger.d(TAG, "礼物SVGA开始下载: $normalizedUrl")
            // The body is written to a .tmp sibling and renamed only when complete, so the
            // exists-and-non-empty checks never see a partial cache file.
            val tmpFile = File(cacheFile.absolutePath + ".tmp")
            conn = URL(normalizedUrl).openConnection() as HttpURLConnection
            conn.connectTimeout = 10_000
            conn.readTimeout = 30_000
            conn.requestMethod = "GET"
            conn.connect()

            // Any status other than 200 is logged and yields null, with no retry.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream.use { input ->
                    FileOutputStream(tmpFile).use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val count = input.read(buffer)
                            if (count == -1) break
                            output.write(buffer, 0, count)
                        }
                    }
                }
                // An empty body or a failed rename removes the temp file, so a later call starts
                // clean.
                if (tmpFile.exists() && tmpFile.length() > 0L) {
                    if (cacheFile.exists()) cacheFile.delete()
                    if (tmpFile.renameTo(cacheFile)) {
                        FileLogger.d(TAG, "礼物SVGA已写入本地缓存: ${cacheFile.absolutePath}")
                        return cacheFile
                    } else {
                        tmpFile.delete()
                    }
                } else {
                    tmpFile.delete()
                }
            } else {
                FileLogger.w(TAG, "下载礼物SVGA失败，响应码=${conn.responseCode}")
            }
        } catch (e: Exception) {
            FileLogger.e(TAG, "下载礼物SVGA异常: ${e.message}")
        } finally {
            // The URL is released on every exit path, success, error or exception, so later calls
            // are not stuck waiting.
            synchronized(downloadingUrls) { downloadingUrls.remove(normalizedUrl) }
            conn?.disconnect()
        }
        return null
    }

    /**
     * Trimming is the only normalization, so URLs that differ only by surrounding spaces share one
     * cache file and parser key.
     */
    private fun normalizeCacheKey(url: String): String {
        return url.trim()
    }

    /**
     * The directory is created on demand. File names are the URL digest, so the same URL always
     * maps to the same file.
     */
    private fun getCacheFile(activity: Activity, url: String): File {
        val cacheDir = File(activity.filesDir, "gift_svga_cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        return File(cacheDir, "${md5Hex(url)}.svga")
    }

    /**
     * This only builds the path and never creates the directory, because it is used solely to read
     * an existing file.
     */
    private fun getLegacyCacheFile(activity: Activity, url: String): File {
        val cacheDir = File(activity.cacheDir, "gift_svga_cache")
        return File(cacheDir, "${md5Hex(url)}.svga")
    }

    /**
     * Each of the 16 digest bytes is formatted as two lowercase hex digits, giving a 32-character
     * file name that is safe on disk.
     */
    private fun md5Hex(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
    }
}
