package com.quasatro.youbo.utils.tool

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures of views for sharing and saving: a view drawn into a bitmap, a bitmap saved to the
 * gallery, or written as a JPEG file for the WeChat share.
 */
object BitmapGenerateUtil {

    fun getViewBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** True when the gallery took the picture. */
    fun saveImageToGallery(context: Context?, bitmap: Bitmap?): Boolean {
        if (context == null || bitmap == null) return false
        return MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "youbo" + System.currentTimeMillis(), null) != null
    }

    /** Writes the picture into dir as a JPEG of the given quality and returns the file's path. */
    fun shareImageToGallery(context: Context, bitmap: Bitmap, dir: String, quality: Int): String {
        val folder = File(dir)
        folder.mkdirs()
        val file = File(folder, "share" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return file.absolutePath
    }
}
