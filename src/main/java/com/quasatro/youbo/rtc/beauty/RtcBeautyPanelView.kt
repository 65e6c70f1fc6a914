/*
 * Builds a vertical column of beauty preset buttons: one that turns beauty off, then one per
 * overall style. A click edits the working copy tempParams, pushes it to the shared engine, sets
 * the runtime enabled flag and restyles the buttons. It then saves the params and the enabled flag
 * and fires onPresetApplied. resetToSaved loads the stored params back into both the copy and the
 * engine. Button highlighting is derived only from engine.isEnabled and tempParams.overallStyle.
 */
package com.quasatro.youbo.rtc.beauty

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.selmefen.sdk.SelmeFenEngine
import com.selmefen.sdk.SelmeFenOverallStyle
import com.selmefen.sdk.SelmeFenParams
import com.selmefen.sdk.SelmeFenParamsResolver
import com.selmefen.sdk.SelmeFenTuneMode
import com.google.android.material.button.MaterialButton

/**
 * RTC 美颜（SelmeFenSDK）
 * - 不展示「美颜总开关」行（避免和外层收口）
 * - 一键预设（整体预设）
 */
class RtcBeautyPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var onEnabledChanged: ((Boolean) -> Unit)? = null
    var onPresetApplied: (() -> Unit)? = null

    /**
     * Shared engine: the panel writes params into it and reads isEnabled for highlighting.
     */
    private val engine: SelmeFenEngine = SelmeFenEngine.shared()

    /** 用于 UI 试错的临时参数 */
    private var tempParams: SelmeFenParams = engine.params.deepCopy()

    /**
     * LinkedHashMap keeps insertion order, so refreshSelection visits buttons in the same order
     * they were added.
     */
    private val styleButtons = LinkedHashMap<SelmeFenOverallStyle, MaterialButton>()
    private var offButton: MaterialButton? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // 8dp converted to pixels, e.g. density 2.75 gives 22 px.
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)

        offButton = presetButton("关闭美颜") {
            selectOff()
        }
        addView(offButton)

        // One button per enum entry, added below the off button in declaration order.
        SelmeFenOverallStyle.entries.forEach { style ->
            val b = presetButton(style.displayName) { selectStyle(style) }
            styleButtons[style] = b
            addView(b)
        }

        refreshSelection()
    }

    private fun presetButton(text: String, onClick: () -> Unit): MaterialButton {
        val d = resources.displayMetrics.density
        // Fixed 120dp by 34dp size; the minimums match so the button is not enlarged past the
        // layout size.
        val siz = (120 * d).toInt()
        val h = (34 * d).toInt()
        return MaterialButton(context).apply {
            this.text = text
            isCheckable = false
            textSize = 14f
            // MaterialButton adds vertical insets by default; zeroing them lets the background
            // fill the full 34dp.
            insetTop = 0
            insetBottom = 0
            minimumHeight = h
            minimumWidth = siz
            layoutParams = LayoutParams(siz, h).apply {
                topMargin = (4 * d).toInt()
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setOnClickListener { onClick() }
        }
    }

    /**
     * The off path leaves tempParams untouched, so the last style stays in the copy and is still
     * saved by finishSelection.
     */
    private fun selectOff() {
        SelmeFenSettings.setEnabledRuntime(false)
        onEnabledChanged?.invoke(false)
        refreshSelection()
        finishSelection()
    }

    private fun selectStyle(style: SelmeFenOverallStyle) {
        // The preset is applied on top of the current copy, then mode is forced to OVERALL with
        // overall beauty on, whatever the previous mode was.
        tempParams = SelmeFenParamsResolver.applyPresetValues(tempParams, style)
            .copy(mode = SelmeFenTuneMode.OVERALL, overallBeautyEnabled = true)
        applyParams()
        SelmeFenSettings.setEnabledRuntime(true)
        onEnabledChanged?.invoke(true)
        // The highlight is refreshed before finishSelection, because onPresetApplied may close the
        // drawer.
        refreshSelection()
        finishSelection()
    }

    private fun finishSelection() {
        persist(context)
        // Saves the runtime value that selectOff or selectStyle has just set.
        SelmeFenSettings.saveEnabled(context, SelmeFenSettings.isRuntimeEnabled())

        onPresetApplied?.invoke()
    }

    private fun applyParams() {
        engine.params = tempParams
    }

    /**
     * Off is highlighted only when the engine is disabled, and a style only when it is enabled and
     * matches overallStyle, so at most one button is highlighted.
     */
    private fun refreshSelection() {
        val enabled = engine.isEnabled
        val cur = tempParams.overallStyle

        offButton?.apply {
            val selected = !enabled
            // Translucent white, with a stronger alpha when the button is selected.
            setBackgroundColor(if (selected) 0x47FFFFFF else 0x1FFFFFFF)
            // Passing the current typeface keeps its family and switches only the bold weight.
            setTypeface(android.graphics.Typeface.create(typeface, if (selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL))
        }

        styleButtons.forEach { (style, b) ->
            val selected = enabled && (cur == style)
            b.setBackgroundColor(if (selected) 0x47FFFFFF else 0x1FFFFFFF)
            b.setTypeface(android.graphics.Typeface.create(b.typeface, if (selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL))
        }
    }

    /** 外部回写 UI 选中状态。 */
    fun syncEnabledSwitch(isOn: Boolean) {
        refreshSelection()
    }

    /**
     * 同步当前 SDK enabled 到 UI
     */
    fun syncEnabledFromEngine() {
        val e = engine.isEnabled
        syncEnabledSwitch(e)
    }

    /** 仅保存，不关闭面板 */
    fun persist(ctx: Context) {
        SelmeFenSettings.saveParams(ctx, tempParams)
    }

    /** 恢复到上次保存的状态 */
    fun resetToSaved(ctx: Context) {
        // Saved params become both the working copy and the engine's params, which drops unsaved
        // edits.
        tempParams = SelmeFenSettings.loadParams(ctx).deepCopy()
        engine.params = tempParams
        // The runtime enabled flag is restored from the stored value before the UI is synced.
        SelmeFenSettings.setEnabledRuntime(SelmeFenSettings.loadEnabled(ctx))
        syncEnabledFromEngine()
        refreshSelection()
    }
}
