/*
 * Builds a one-button notice dialog in code: a white vertical layout holding a hidden title, the
 * content text and a button. Callers set the content, and optionally the title, the button's text
 * and color, and a listener, before showing it. The title only appears once setTitle is called.
 * The button hands its tap to the listener when one is set, and otherwise dismisses the dialog
 * itself.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** The older app's one-button notice: an optional title, the content, and a button that tells the listener. */
class CustomBaseTost(context: Context) : Dialog(context) {
    interface OnCustomDialogListener {
        fun setNoOnclick()
    }

    private val titleView = TextView(context).apply { textSize = 17f; gravity = Gravity.CENTER; setTextColor(Color.BLACK) }
    private val contentView = TextView(context).apply { textSize = 15f; gravity = Gravity.CENTER; setTextColor(Color.DKGRAY) }
    private val noButton = Button(context).apply { text = "确定" }
    private var listener: OnCustomDialogListener? = null

    init {
        // The padding is 20dp in pixels. At density 3.0 that gives 60px on the top and sides and
        // 30px at the bottom.
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        titleView.visibility = android.view.View.GONE
        // setNoOnclick returns Unit, so the elvis branch runs only when no listener is set. With a
        // listener, the dialog stays open unless the listener dismisses it.
        noButton.setOnClickListener { listener?.setNoOnclick() ?: dismiss() }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad / 2)
            setBackgroundColor(Color.WHITE)
            addView(titleView)
            addView(contentView)
            addView(noButton)
        })
    }

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        titleView.visibility = android.view.View.VISIBLE
    }

    fun setContent(content: String) {
        contentView.text = content
    }

    fun setNo(text: String) {
        noButton.text = text
    }

    fun setnOColor(color: Int) {
        noButton.setTextColor(color)
    }

    fun setCustomOnClickListener(listener: OnCustomDialogListener) {
        this.listener = listener
    }
}
