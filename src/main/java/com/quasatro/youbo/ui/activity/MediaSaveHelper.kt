/*
 * Saves run one at a time on a background thread. Each one inserts a MediaStore image row, copies
 * the file's bytes into that row's stream, and then makes the row visible. The outcome is posted
 * to the main looper, and a null callback means the outcome is simply dropped.
 */
package com.quasatro.youbo.ui.activity

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.io.File
import java.util.concurrent.Executors

/**
 * Copies a picture into the phone's gallery (Pictures/CameraApp) off the main thread; large captures
 * go this way so the camera screen does not stall. Results come back on the main thread.
 */
object MediaSaveHelper {

    interface SaveCallback {
        fun onSaveSuccess(resultUri: String?, fileName: String?)
        fun onSaveError(error: Exception)
    }

    /**
     * A single daemon thread runs queued saves in the order they were submitted. It does not keep
     * the process alive while work is still queued.
     */
    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "media-save").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    fun saveImage(context: Context, file: File, callback: SaveCallback? = null) {
        // The application context is captured instead of the caller's context, so a queued save
        // does not hold on to an activity.
        val appContext = context.applicationContext
        worker.execute {
            try {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/CameraApp")
                        // On Q and later the row is inserted with IS_PENDING set to 1, so the
                        // gallery hides it until the copy finishes. Older versions set neither the
                        // folder nor the pending flag.
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                    }
                }
                val resolver = appContext.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: throw IllegalStateException("无法创建相册条目")
                // If opening the stream returns null or the copy throws, the half-written row is
                // deleted before the error is rethrown. This means a failed save leaves no empty
                // gallery entry behind.
                try {
                    resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
                        ?: throw IllegalStateException("无法写入相册")
                } catch (e: Exception) {
                    resolver.delete(uri, null, null)
                    throw e
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing IS_PENDING publishes the finished image. It runs only after the
                    // copy has succeeded.
                    resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
                }
                // Both outcomes go through the main Handler, so callbacks can touch views
                // directly.
                main.post { callback?.onSaveSuccess(uri.toString(), file.name) }
            } catch (e: Exception) {
                main.post { callback?.onSaveError(e) }
            }
        }
    }
}
