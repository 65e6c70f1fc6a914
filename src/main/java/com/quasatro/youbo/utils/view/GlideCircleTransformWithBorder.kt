/*
 * Glide hands the loaded bitmap to transform, which paints its centred square as a circle through
 * a bitmap shader and strokes the ring over the circle's edge. The cache key, equals and hashCode
 * use the border in pixels and the colour, so results are shared only for equal borders.
 */
package com.quasatro.youbo.utils.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation: the image cropped to a centred circle with a ring of borderWidth dp in
 * borderColor around it (the avatars of the live screens).
 */
class GlideCircleTransformWithBorder(context: Context, borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {
    private val borderPx = borderWidth * context.resources.displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output is square at the shorter side; a 200x100 image gives 100x100, whatever
        // outWidth and outHeight ask.
        val size = Math.min(toTransform.width, toTransform.height)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(android.graphics.Matrix().apply {
            // Shifting by half the excess centres the crop: for 200x100 the shader moves 50 px
            // left.
            setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        })
        val radius = size / 2f
        // The filled circle and the ring share the radius minus half the border, so the stroke's
        // outer edge meets the bitmap edge and covers the fill's rim.
        canvas.drawCircle(radius, radius, radius - borderPx / 2, Paint(Paint.ANTI_ALIAS_FLAG).apply { setShader(shader) })
        if (borderPx > 0) {
            val ring = Paint(Paint.ANTI_ALIAS_FLAG)
            ring.style = Paint.Style.STROKE
            ring.color = borderColor
            ring.strokeWidth = borderPx
            canvas.drawCircle(radius, radius, radius - borderPx / 2, ring)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideCircleTransformWithBorder$borderPx/$borderColor".toByteArray())
    }

    override fun equals(other: Any?) =
        other is GlideCircleTransformWithBorder && other.borderPx == borderPx && other.borderColor == borderColor

    override fun hashCode() = borderPx.hashCode() * 31 + borderColor
}
