/*
 * Builds everything in the constructor, so the message is fixed once created; pad is 20 dp in
 * pixels, and half of it separates spinner and text.
 */
package com.quasatro.youbo.utils.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The older app's loading dialog: a spinner over the message, on a dark rounded-less panel. */
class CustomProgressDialog @JvmOverloads constructor(context: Context, message: String = "加载中…") : Dialog(context) {
    init {
        val density = context.resources.displayMetrics.density
        val pad = (20 * density).toInt()
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            addView(ProgressBar(context))
            addView(TextView(context).apply {
                text = message
                setTextColor(Color.WHITE)
                setPadding(0, pad / 2, 0, 0)
            })
        }
        setContentView(panel)
        // Clearing the window background leaves only the translucent panel visible, without the
        // dialog's default frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A tap outside does not close it, though the back key still cancels it as for any
        // cancelable dialog.
        setCanceledOnTouchOutside(false)
    }
}
