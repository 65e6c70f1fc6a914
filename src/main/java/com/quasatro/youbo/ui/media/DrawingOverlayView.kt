/*
 * Lets the user draw freehand strokes over other content while drawing is enabled, and keeps
 * finished strokes in a list that can be read, undone or cleared. A touch down starts currentPath
 * and moves extend it. Up or cancel copies it into a Stroke together with the brush colour, width,
 * alpha, mode and start point in effect at that moment. onDraw paints every saved stroke and then
 * the one in progress: LINE uses a plain round-capped stroke, while DOT_MASK fills the stroke with
 * a repeating tile of a dot on white, shifted to line up with the stroke's start point. The
 * listener is told, after each commit, undo or clear, whether any strokes remain.
 */
package com.quasatro.youbo.ui.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class DrawingOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives true while at least one committed stroke remains.
     */
    private var strokesChanged: ((Boolean) -> Unit)? = null

    fun setOnStrokesChangedListener(listener: ((Boolean) -> Unit)?) {
        strokesChanged = listener
    }

    enum class Mode { LINE, DOT_MASK }

    /**
     * startX and startY are read in onDraw only to place the DOT_MASK tile grid.
     */
    data class Stroke(val path: Path, val color: Int, val size: Float, val alpha: Int, val mode: Mode, val startX: Float, val startY: Float)

    private val strokes = mutableListOf<Stroke>()
    private var currentPath: Path? = null
    private var currentStartX = 0f
    private var currentStartY = 0f
    /**
     * The in-progress LINE stroke is drawn with this paint directly, so changing the brush during
     * a stroke recolours the whole unfinished line.
     */
    private var currentPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        color = 0xFFFF0000.toInt()
        strokeWidth = 12f
        alpha = 255
    }
    private var mode: Mode = Mode.LINE

    /**
     * Touches are ignored until this is set to true.
     */
    private var drawingEnabled: Boolean = false

    fun setDrawingEnabled(enabled: Boolean) {
        drawingEnabled = enabled
        invalidate()
    }

    fun setBrushColor(color: Int) { currentPaint.color = color }
    fun setBrushSize(size: Float) { currentPaint.strokeWidth = size }
    fun setBrushAlpha(alpha: Int) { currentPaint.alpha = alpha }
    /**
     * The shader and style on currentPaint are reset; the DOT_MASK look comes from a separate
     * paint built on each draw.
     */
    fun setBrushMode(m: Mode) { mode = m; currentPaint.shader = null; currentPaint.style = Paint.Style.STROKE }

    /**
     * Returns a copy of the list, but the Stroke objects and their Paths are shared with the view.
     */
    fun getStrokes(): List<Stroke> = strokes.toList()
    /**
     * An in-progress stroke is dropped too, and the listener always gets false.
     */
    fun clearStrokes() { strokes.clear(); currentPath = null; invalidate(); strokesChanged?.invoke(false) }
    fun undoLastStroke(): Boolean {
        // Undo is refused while a finger is still drawing; the method returns true only when a
        // stroke was actually removed.
        if (currentPath != null) return false
        if (strokes.isEmpty()) return false
        strokes.removeAt(strokes.lastIndex)
        invalidate()
        strokesChanged?.invoke(strokes.isNotEmpty())
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (s in strokes) {
            if (s.mode == Mode.LINE) {
                // A new Paint is built from the stored values, so later brush changes do not alter
                // saved strokes.
                val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    color = s.color
                    strokeWidth = s.size
                    alpha = s.alpha
                }
                canvas.drawPath(s.path, p)
            } else {
                // dotted mask pattern
                val density = resources.displayMetrics.density
                // Example: density 2 gives a 24 px tile with a dot of radius 7; the floor of 4
                // keeps the bitmap from being too small on low densities.
                val tile = (12f * density).toInt().coerceAtLeast(4)
                // The pattern bitmap is rebuilt on every draw for each DOT_MASK stroke.
                val pattern = Bitmap.createBitmap(tile, tile, Bitmap.Config.ARGB_8888)
                val pc = Canvas(pattern)
                val bg = Paint().apply { color = 0xFFFFFFFF.toInt() }
                pc.drawRect(0f, 0f, tile.toFloat(), tile.toFloat(), bg)
                val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = 0xFF6E5CE6.toInt() }
                pc.drawCircle(tile/2f, tile/2f, 3.5f*density, dot)
                val shader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                val tileSize = tile.toFloat()
                // Kotlin % keeps the dividend's sign, hence the + tileSize. Example: startX 50,
                // tile 24 gives 50 % 24 = 2. Tile edges then fall at 2 + 24k, one of
                // them at 50, so the tile grid has a corner at the stroke start.
                val startXMod = (s.startX % tileSize).let { if (it < 0) it + tileSize else it }
                val startYMod = (s.startY % tileSize).let { if (it < 0) it + tileSize else it }
                val m = Matrix().apply { setTranslate(startXMod, startYMod) }
                shader.setLocalMatrix(m)
                val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    strokeWidth = s.size
                    this.shader = shader
                    // The stroke's alpha is applied on top of the opaque pattern.
                    alpha = s.alpha
                }
                canvas.drawPath(s.path, p)
            }
        }
        // The in-progress stroke is drawn last, so it appears above committed strokes.
        currentPath?.let {
            if (mode == Mode.LINE) {
                canvas.drawPath(it, currentPaint)
            } else {
                val density = resources.displayMetrics.density
                // Width and alpha come from the live brush, so an unfinished DOT_MASK stroke
                // follows brush changes until it is committed.
                val strokeW = currentPaint.strokeWidth
                val tile = (12f * density).toInt().coerceAtLeast(4)
                val pattern = Bitmap.createBitmap(tile, tile, Bitmap.Config.ARGB_8888)
                val pc = Canvas(pattern)
                val bg = Paint().apply { color = 0xFFFFFFFF.toInt() }
                pc.drawRect(0f, 0f, tile.toFloat(), tile.toFloat(), bg)
                val dot = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = 0xFF6E5CE6.toInt() }
                pc.drawCircle(tile/2f, tile/2f, 3.5f*density, dot)
                val shader = BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                val tileSize = tile.toFloat()
                val startXMod = (currentStartX % tileSize).let { if (it < 0) it + tileSize else it }
                val startYMod = (currentStartY % tileSize).let { if (it < 0) it + tileSize else it }
                val m = Matrix().apply { setTranslate(startXMod, startYMod) }
                shader.setLocalMatrix(m)
                val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    strokeJoin = Paint.Join.ROUND
                    strokeCap = Paint.Cap.ROUND
                    strokeWidth = strokeW
                    this.shader = shader
                    alpha = currentPaint.alpha
                }
                canvas.drawPath(it, p)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the touch reach whatever handles it below or above this view.
        if (!drawingEnabled) return false
        // 多指手势不在此 View 消费
        if (event.pointerCount >= 2) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                currentStartX = x
                currentStartY = y
                currentPath = Path().apply { moveTo(x, y) }
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The safe call skips moves when no stroke was started.
                currentPath?.lineTo(x, y)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentPath?.let {
                    // CANCEL commits the stroke just like UP; a copy of the path is stored with
                    // the brush values current at lift.
                    strokes.add(Stroke(Path(it), currentPaint.color, currentPaint.strokeWidth, currentPaint.alpha, mode, currentStartX, currentStartY))
                }
                currentPath = null
                invalidate()
                // The listener is notified even when no path was committed.
                strokesChanged?.invoke(strokes.isNotEmpty())
                return true
            }
        }
        // Any other action, such as a pointer change, is not consumed.
        return false
    }
}
