/*
 * Lets the user draw brush strokes over an image and returns the edited copy as a JPEG. Brush
 * mode, color and size live in fields and are pushed to the PhotoEditor through applyShape
 * whenever they change. While brush mode is off, touches on the editor view drive a pinch zoom
 * clamped between 1x and 4x. Saving writes into an edit folder under the app's external Pictures
 * directory and returns that path in the "output" extra with RESULT_OK.
 */
package com.quasatro.youbo.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.quasatro.youbo.R
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType

class PhotoEditActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_INPUT_PATH = "extra_input_path"
    }

    private lateinit var photoEditorView: PhotoEditorView
    private lateinit var photoEditor: PhotoEditor
    /**
     * Besides showing the palette, this flag decides whether the touch listener takes touches for
     * zooming or leaves them to the editor for drawing.
     */
    private var isBrushEnabled = false
    private var currentColor: Int = Color.RED
    /**
     * The starting value of 12 also sets the initial seek bar progress. Once the bar moves, the
     * size stays between 5 and 20.
     */
    private var currentSize: Float = 12f
    private lateinit var scaleDetector: android.view.ScaleGestureDetector
    /**
     * Cumulative zoom applied to the editor view's scaleX and scaleY. Each gesture step multiplies
     * it and the result is clamped to minScale..maxScale.
     */
    private var currentScale = 1f
    private val minScale = 1f
    private val maxScale = 4f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_edit)
        photoEditorView = findViewById(R.id.photoEditorView)
        val btnBack: Button = findViewById(R.id.btnBack)
        val btnSave: Button = findViewById(R.id.btnSave)
        val btnBrush: TextView = findViewById(R.id.btnBrush)
        val paletteContainer: LinearLayout = findViewById(R.id.paletteContainer)
        val seekBrushSize: SeekBar = findViewById(R.id.seekBrushSize)

        val inputPath = intent.getStringExtra(EXTRA_INPUT_PATH)
        // Returning right after finish keeps the editor and listeners from being set up without an
        // image.
        if (inputPath.isNullOrEmpty()) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val sourceUri = if (inputPath.startsWith("content://")) {
            Uri.parse(inputPath)
        } else {
            Uri.fromFile(java.io.File(inputPath))
        }
        photoEditorView.source.setImageURI(sourceUri)

        photoEditor = PhotoEditor.Builder(this, photoEditorView)
            .setPinchTextScalable(true)
            .build()

        btnBack.setOnClickListener { finish() }
        btnSave.setOnClickListener { saveAndReturn() }

        btnBrush.setOnClickListener {
            isBrushEnabled = !isBrushEnabled
            if (isBrushEnabled) {
                paletteContainer.visibility = View.VISIBLE
                seekBrushSize.visibility = View.VISIBLE
                // The shape is installed before drawing mode starts so that the first stroke
                // already uses the current color and size.
                applyShape()
                photoEditor.setBrushDrawingMode(true)
                btnBrush.text = "退出画笔"
                btnBrush.isSelected = true
            } else {
                paletteContainer.visibility = View.GONE
                seekBrushSize.visibility = View.GONE
                photoEditor.setBrushDrawingMode(false)
                btnBrush.text = "画笔"
                btnBrush.isSelected = false
            }
        }

        // 调色板
        val colors = intArrayOf(
            0xFFFF0000.toInt(), // 红
            0xFFFF9800.toInt(), // 橙
            0xFFFFFF00.toInt(), // 黄
            0xFF00FF00.toInt(), // 绿
            0xFF00FFFF.toInt(), // 青
            0xFF0000FF.toInt(), // 蓝
            0xFFFF00FF.toInt(), // 紫
            0xFF000000.toInt(), // 黑
            0xFFFFFFFF.toInt()  // 白
        )
        // Clears any children from the layout so the dots below are the only ones in the palette.
        paletteContainer.removeAllViews()
        for (c in colors) {
            val dot = View(this)
            // 32 dp in pixels, so a density of 2.625 gives 84 px.
            val size = (32 * resources.displayMetrics.density).toInt()
            val lp = LinearLayout.LayoutParams(size, size)
            lp.leftMargin = (8 * resources.displayMetrics.density).toInt()
            dot.layoutParams = lp
            val drawable = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.OVAL
                setColor(c)
            }
            dot.background = drawable
            // A tap stores the color, rebuilds the shape and turns drawing on in the editor. It
            // does not change isBrushEnabled.
            dot.setOnClickListener {
                currentColor = c
                applyShape()
                photoEditor.setBrushDrawingMode(true)
            }
            paletteContainer.addView(dot)
        }

        // Progress runs from 0 to 20, and values under 5 are raised to 5, so progress 2 gives size
        // 5f.
        seekBrushSize.max = 20
        seekBrushSize.progress = currentSize.toInt()
        seekBrushSize.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                currentSize = progress.coerceIn(5, 20).toFloat()
                // With the brush off only the field changes. The new size takes effect the next
                // time applyShape runs.
                if (isBrushEnabled) applyShape()
            }
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
        })

        // 状态栏和导航栏设为黑色
        window.statusBarColor = android.graphics.Color.BLACK
        window.navigationBarColor = android.graphics.Color.BLACK
        
        // 设置系统栏外观
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, true)
        val windowInsetsController = androidx.core.view.WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = false // 黑色背景，白色图标
        windowInsetsController.isAppearanceLightNavigationBars = false // 黑色背景，白色图标

        // 双指缩放：仅在画笔关闭时开启
        scaleDetector = android.view.ScaleGestureDetector(this, object : android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: android.view.ScaleGestureDetector): Boolean {
                val scaleFactor = detector.scaleFactor
                // Using the finger focus as the pivot keeps the zoom centered under the fingers.
                photoEditorView.pivotX = detector.focusX
                photoEditorView.pivotY = detector.focusY
                currentScale *= scaleFactor
                // At scale 3.8, a factor of 1.1 gives 4.18, which is clamped to 4. Pinching below
                // 1 stays at 1.
                currentScale = currentScale.coerceIn(minScale, maxScale)
                photoEditorView.scaleX = currentScale
                photoEditorView.scaleY = currentScale
                return true
            }
        })
        // Returning true while the brush is off consumes every touch for zooming. Returning false
        // in brush mode lets the editor view handle the touch and draw.
        photoEditorView.setOnTouchListener { v, event ->
            if (!isBrushEnabled) {
                scaleDetector.onTouchEvent(event)
                true
            } else {
                false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun saveAndReturn() {
        val dir = java.io.File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "edit")
        if (!dir.exists()) dir.mkdirs()
        // A millisecond timestamp keeps the names of successive saves distinct.
        val out = java.io.File(dir, "EDIT_" + System.currentTimeMillis() + ".jpg")
        photoEditor.saveAsFile(out.absolutePath, object : PhotoEditor.OnSaveListener {
            override fun onSuccess(imagePath: String) {
                val data = Intent()
                // The returned path comes from out, not from the imagePath argument.
                data.putExtra("output", out.absolutePath)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            override fun onFailure(exception: Exception) {
                // On failure the result is set to cancelled, but the activity stays open.
                setResult(Activity.RESULT_CANCELED)
            }
        })
    }

    /**
     * A new brush shape is built from currentColor and currentSize on every call. Shape opacity
     * and editor opacity are both set to 100.
     */
    private fun applyShape() {
        val shapeBuilder = ShapeBuilder()
            .withShapeType(ShapeType.Brush)
            .withShapeColor(currentColor)
            .withShapeSize(currentSize)
            .withShapeOpacity(100)
        photoEditor.setShape(shapeBuilder)
        photoEditor.setOpacity(100)
    }
}
