// Stand-in of uCrop's crop screen (see UCrop.kt): shows the picked image under a frame of the requested
// aspect ratio, which the user drags into place, and on 确定 writes that part of the image as a JPEG to
// the output uri and answers RESULT_OK with it (RESULT_ERROR with the reason when reading or writing fails).
package com.yalantis.ucrop

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.IOException

class UCropActivity : AppCompatActivity() {

    private lateinit var cropView: CropView

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // uCrop also turns the image by its EXIF orientation while loading it. This screen decodes
        // the stored pixels only, so a photo that is saved rotated is shown and cropped as it is
        // stored.
        val input = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val bitmap = try {
            decode(input ?: throw IOException("没有输入图片"))
        } catch (e: Exception) {
            return fail(e)
        }
        // EXTRA_FREE_STYLE_CROP and EXTRA_HIDE_BOTTOM_CONTROLS are never read here. In uCrop, a
        // free-style frame can be resized by its corners, and a bottom bar for ratio, rotation and
        // scale shows unless hidden. Here the frame is fixed and there is no bar.
        cropView = CropView(this, bitmap, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
            intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
            intent.getBooleanExtra(UCrop.EXTRA_SHOW_CROP_FRAME, true), intent.getBooleanExtra(UCrop.EXTRA_SHOW_CROP_GRID, true))
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.BLACK) }
        val bar = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL; setBackgroundColor(Color.WHITE) }
        bar.addView(Button(this).apply { text = "取消"; setOnClickListener { setResult(Activity.RESULT_CANCELED); finish() } })
        bar.addView(TextView(this).apply {
            text = intent.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE) ?: "裁剪"
            textSize = 17f; gravity = Gravity.CENTER; setTextColor(Color.BLACK)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(Button(this).apply { text = "确定"; setOnClickListener { save(output) } })
        page.addView(bar)
        page.addView(cropView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(page)
    }

    /** Reads the image, sampled down to at most 2048 px a side. */
    private fun decode(uri: Uri): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        return contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: throw IOException("无法读取图片")
    }

    private fun save(output: Uri?) {
        try {
            if (output == null) throw IOException("没有输出位置")
            val r = cropView.frame
            val cropped = Bitmap.createBitmap(cropView.bitmap, r.left, r.top, r.width(), r.height())
            val out = if (output.scheme == "file") File(output.path!!).outputStream() else contentResolver.openOutputStream(output)
            out?.use { cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), it) }
                ?: throw IOException("无法写入裁剪结果")
            // uCrop's answer also carries the crop's aspect ratio, the output width and height and
            // the offsets. This one carries only the output uri.
            setResult(Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
            finish()
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun fail(e: Exception) {
        setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        finish()
    }

    /** The image fitted into the view, with the crop frame (in the image's pixels) that a drag moves. */
    @SuppressLint("ViewConstructor")
    private class CropView(context: Context, val bitmap: Bitmap, ratioX: Float, ratioY: Float,
                           private val showFrame: Boolean, private val showGrid: Boolean) : View(context) {
        val frame: Rect
        private val shown = RectF()
        private var lastX = 0f
        private var lastY = 0f
        private val framePaint = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 4f }
        private val gridPaint = Paint().apply { style = Paint.Style.STROKE; color = 0x99FFFFFF.toInt(); strokeWidth = 1f }
        private val shadePaint = Paint().apply { color = 0x88000000.toInt() }

        init {
            // The largest frame of the requested ratio (the whole image without one), centred.
            val w = bitmap.width
            val h = bitmap.height
            val (fw, fh) = if (ratioX <= 0f || ratioY <= 0f) w to h
                else if (w * ratioY > h * ratioX) (h * ratioX / ratioY).toInt().coerceIn(1, w) to h
                else w to (w * ratioY / ratioX).toInt().coerceIn(1, h)
            frame = Rect((w - fw) / 2, (h - fh) / 2, (w - fw) / 2 + fw, (h - fh) / 2 + fh)
        }

        private val scale get() = shown.width() / bitmap.width

        override fun onDraw(canvas: Canvas) {
            val s = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            val left = (width - bitmap.width * s) / 2
            val top = (height - bitmap.height * s) / 2
            shown.set(left, top, left + bitmap.width * s, top + bitmap.height * s)
            canvas.drawBitmap(bitmap, null, shown, null)
            val f = RectF(left + frame.left * s, top + frame.top * s, left + frame.right * s, top + frame.bottom * s)
            canvas.drawRect(shown.left, shown.top, shown.right, f.top, shadePaint)
            canvas.drawRect(shown.left, f.bottom, shown.right, shown.bottom, shadePaint)
            canvas.drawRect(shown.left, f.top, f.left, f.bottom, shadePaint)
            canvas.drawRect(f.right, f.top, shown.right, f.bottom, shadePaint)
            if (showFrame) canvas.drawRect(f, framePaint)
            if (showGrid) for (i in 1..2) {
                canvas.drawLine(f.left + f.width() * i / 3, f.top, f.left + f.width() * i / 3, f.bottom, gridPaint)
                canvas.drawLine(f.left, f.top + f.height() * i / 3, f.right, f.top + f.height() * i / 3, gridPaint)
            }
        }

        /**
         * In uCrop the frame stays still while the image is dragged, pinched and rotated beneath
         * it. Here one finger moves the frame over a fixed image, with no zoom or rotation.
         */
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
                MotionEvent.ACTION_MOVE -> if (scale > 0f) {
                    val dx = ((event.x - lastX) / scale).toInt().coerceIn(-frame.left, bitmap.width - frame.right)
                    val dy = ((event.y - lastY) / scale).toInt().coerceIn(-frame.top, bitmap.height - frame.bottom)
                    frame.offset(dx, dy)
                    lastX = event.x; lastY = event.y
                    invalidate()
                }
            }
            return true
        }
    }
}
