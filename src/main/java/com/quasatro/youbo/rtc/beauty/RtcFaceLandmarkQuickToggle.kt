/*
 * A label-and-switch row bound to the RtcFaceLandmarkDebug.enabled flag. User toggles write the
 * flag and fire onEnabledChanged. setChecked lets code move the switch and, by default, suppresses
 * those effects through suppressCallback.
 */
package com.quasatro.youbo.rtc.beauty

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.quasatro.youbo.R
import com.quasatro.youbo.rtc.RtcFaceLandmarkDebug

/** 快捷开关：人脸点位层。 */
class RtcFaceLandmarkQuickToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var onEnabledChanged: ((Boolean) -> Unit)? = null

    /**
     * True only while setChecked runs with notify false; the listener then skips its effects.
     */
    private var suppressCallback = false

    private val switch_: SwitchMaterial

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (10 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        setBackgroundResource(R.drawable.bg_rtc_beauty_panel)

        val label = TextView(context).apply {
            text = "人脸点"
            setTextColor(0xFFFFFFFF.toInt())
            textSize = 13f
        }
        switch_ = SwitchMaterial(context).apply {
            // The flag is read once at construction; syncFromDebugFlag refreshes it later.
            isChecked = RtcFaceLandmarkDebug.enabled
            setOnCheckedChangeListener { _, on ->
                if (!suppressCallback) {
                    RtcFaceLandmarkDebug.enabled = on
                    onEnabledChanged?.invoke(on)
                }
            }
        }
        addView(label)
        addView(switch_)
    }

    fun syncFromDebugFlag() {
        setChecked(RtcFaceLandmarkDebug.enabled, notify = false)
    }

    fun setChecked(checked: Boolean, notify: Boolean = false) {
        // CompoundButton calls its listener synchronously inside the isChecked setter, so this
        // flag is in force for that call; an unchanged value fires no listener.
        suppressCallback = !notify
        switch_.isChecked = checked
        // Cleared right away so later user taps notify again.
        suppressCallback = false
    }
}
