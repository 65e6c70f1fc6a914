/*
 * Holds what the home-screen widget reads (auth token, API base URL, a waiting count and the
 * user's avatar) in a private SharedPreferences file plus a JPEG in the app's files directory.
 * Every accessor resolves both through the application context, so any Context reaches the same
 * store. Writes use apply(), which updates memory at once and flushes to disk in the background.
 * The avatar spans both stores: the image bytes live in the file and its face URL in prefs, and
 * loadUserAvatarBitmap decodes the file and returns it circle-cropped.
 */
package com.quasatro.youbo.widget

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.io.File
import java.io.IOException

object WidgetSharedStore {
    const val DEEP_LINK_SQUARE = "youbo://explore/square"
    const val DEEP_LINK_NEAR = "youbo://explore/near"
    const val DEEP_LINK_CONNECT = "youbo://explore/connect"
    const val DEEP_LINK_COMPANION = "youbo://explore/companion"

    private const val PREFS_NAME = "dk_widget_shared"
    private const val KEY_AUTH_TOKEN = "widget.authToken"
    private const val KEY_API_BASE_URL = "widget.apiBaseURL"
    private const val KEY_WAITING_COUNT = "widget.waitingCount"
    private const val KEY_USER_AVATAR_FACE_URL = "widget.userAvatarFaceURL"
    private const val AVATAR_FILE_NAME = "widget_user_avatar.jpg"

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Values are stored untrimmed, so trimming happens on read; a value that is empty after
     * trimming, such as "  ", reads as null.
     */
    fun authToken(context: Context): String? =
        prefs(context).getString(KEY_AUTH_TOKEN, null)?.trim()?.takeIf { it.isNotEmpty() }

    fun apiBaseURL(context: Context): String? =
        prefs(context).getString(KEY_API_BASE_URL, null)?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * A missing key gives 0, and a negative stored value also reads back as 0.
     */
    fun cachedWaitingCount(context: Context): Int =
        prefs(context).getInt(KEY_WAITING_COUNT, 0).coerceAtLeast(0)

    /**
     * authToken already maps blank to null, so this is true only for a token with non-whitespace
     * content.
     */
    fun isLoggedIn(context: Context): Boolean = !authToken(context).isNullOrEmpty()

    fun hasUserAvatar(context: Context): Boolean = avatarFile(context).exists()

    fun cachedUserAvatarFaceURL(context: Context): String? =
        prefs(context).getString(KEY_USER_AVATAR_FACE_URL, null)

    private fun avatarFile(context: Context): File =
        File(context.applicationContext.filesDir, AVATAR_FILE_NAME)

    fun saveCredentials(context: Context, authToken: String?, apiBaseURL: String?) {
        prefs(context).edit().apply {
            // A null or blank argument removes the key instead of storing it, so a later read
            // returns null.
            if (!authToken.isNullOrBlank()) putString(KEY_AUTH_TOKEN, authToken)
            else remove(KEY_AUTH_TOKEN)
            if (!apiBaseURL.isNullOrBlank()) putString(KEY_API_BASE_URL, apiBaseURL)
            else remove(KEY_API_BASE_URL)
            apply()
        }
    }

    fun saveWaitingCount(context: Context, count: Int) {
        prefs(context).edit().putInt(KEY_WAITING_COUNT, count.coerceAtLeast(0)).apply()
    }

    @Throws(IOException::class)
    fun saveUserAvatarJPEG(context: Context, data: ByteArray, faceURL: String) {
        // The file is written first; if writeBytes throws, the stored face URL is left as it was
        // and may describe an older image.
        avatarFile(context).writeBytes(data)
        prefs(context).edit().putString(KEY_USER_AVATAR_FACE_URL, faceURL).apply()
    }

    fun removeUserAvatar(context: Context) {
        prefs(context).edit().remove(KEY_USER_AVATAR_FACE_URL).apply()
        avatarFile(context).delete()
    }

    /**
     * Returns null when the file is absent or cannot be decoded.
     */
    fun loadUserAvatarBitmap(context: Context, sizePx: Int): Bitmap? {
        val file = avatarFile(context)
        if (!file.exists()) return null
        val raw = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        return circleCrop(raw, sizePx)
    }

    fun clearAll(context: Context) {
        prefs(context).edit().clear().apply()
        avatarFile(context).delete()
    }

    private fun circleCrop(source: Bitmap, sizePx: Int): Bitmap {
        // Side of the largest centred square in the source; for example 400x300 gives 300, with
        // left 50 and top 0 below.
        val shortest = minOf(source.width, source.height).coerceAtLeast(1)
        val out = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val radius = sizePx / 2f
        canvas.drawCircle(radius, radius, radius, paint)
        // SRC_IN keeps source pixels only where the opaque circle was drawn, so the corners become
        // transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val left = (source.width - shortest) / 2
        val top = (source.height - shortest) / 2
        val dst = Rect(0, 0, sizePx, sizePx)
        canvas.drawBitmap(source, Rect(left, top, left + shortest, top + shortest), dst, paint)
        // out is always a new bitmap, so the decoded source is always recycled and must not be
        // used afterwards.
        if (source != out) source.recycle()
        return out
    }
}
