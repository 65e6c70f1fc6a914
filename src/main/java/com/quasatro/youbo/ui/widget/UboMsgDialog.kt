/*
 * Shows a centred dialog at 85% of the screen width, built from a fixed layout with a title, an
 * optional message, an optional sub-text, and either one button or a left/right pair. The
 * chainable setters only store texts and click handlers. onCreate reads them when the dialog is
 * created, so they must be set before it is shown. Each button dismisses the dialog and then calls
 * its handler; a null handler just dismisses.
 */
package com.quasatro.youbo.ui.widget

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.quasatro.youbo.R

/** 应用内统一弹窗：标题、正文、副文本，单按钮或左右双按钮 */
class UboMsgDialog(private val ctx: Context) : Dialog(ctx, R.style.UboMsgDialogTheme) {

    /**
     * Defaults apply when the caller sets nothing: the title is always shown, and the two-button
     * row uses these labels.
     */
    private var titleText: CharSequence = "温馨提示"
    private var msgText: CharSequence = ""
    private var subText: CharSequence = ""
    /**
     * Null selects the two-button layout; calling single() with any text, even empty, switches to
     * the single button.
     */
    private var singleText: CharSequence? = null
    private var leftText: CharSequence = "取消"
    private var rightText: CharSequence = "确定"
    /**
     * Handlers may remain null; the button still dismisses.
     */
    private var singleClick: (() -> Unit)? = null
    private var leftClick: (() -> Unit)? = null
    private var rightClick: (() -> Unit)? = null

    /**
     * Each setter returns the same dialog so calls can chain, e.g.
     * UboMsgDialog(ctx).title(t).msg(m).single(s).show().
     */
    fun title(t: CharSequence): UboMsgDialog = apply { titleText = t }

    fun msg(m: CharSequence): UboMsgDialog = apply { msgText = m }

    fun sub(m: CharSequence): UboMsgDialog = apply { subText = m }

    fun single(text: CharSequence, onClick: (() -> Unit)? = null): UboMsgDialog =
            apply {
                singleText = text
                singleClick = onClick
            }

    fun left(text: CharSequence, onClick: (() -> Unit)? = null): UboMsgDialog =
            apply {
                leftText = text
                leftClick = onClick
            }

    fun right(text: CharSequence, onClick: (() -> Unit)? = null): UboMsgDialog =
            apply {
                rightText = text
                rightClick = onClick
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before content is added, hence before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ubo_msg)

        val dm = ctx.resources.displayMetrics
        window?.apply {
            // A transparent window background leaves only the layout's own shape visible.
            setBackgroundDrawable(ColorDrawable(0))
            // Width is taken from screen pixels, so a 1080 px wide screen gives 918 px; height
            // follows the content.
            val w = (dm.widthPixels * 0.85f).toInt()
            setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            // The dim amount only takes effect with FLAG_DIM_BEHIND, which is added next.
            attributes = attributes.apply { dimAmount = 0.4f }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        findViewById<TextView>(R.id.tv_title).text = titleText

        findViewById<TextView>(R.id.tv_msg).apply {
            text = msgText
            // An empty message or sub-text hides its view instead of leaving a blank line.
            visibility = if (msgText.isEmpty()) View.GONE else View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_msg_sub).apply {
            text = subText
            visibility = if (subText.isEmpty()) View.GONE else View.VISIBLE
        }

        val tvSingle = findViewById<TextView>(R.id.tv_singe)
        val llDouble = findViewById<LinearLayout>(R.id.ll_double)

        // Exactly one button area is shown, chosen by whether single() was called.
        if (singleText != null) {
            tvSingle.visibility = View.VISIBLE
            llDouble.visibility = View.GONE
            tvSingle.text = singleText
            tvSingle.setOnClickListener {
                dismiss()
                singleClick?.invoke()
            }
        } else {
            tvSingle.visibility = View.GONE
            llDouble.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_left).apply {
                text = leftText
                setOnClickListener {
                    dismiss()
                    leftClick?.invoke()
                }
            }
            findViewById<TextView>(R.id.tv_right).apply {
                text = rightText
                setOnClickListener {
                    dismiss()
                    rightClick?.invoke()
                }
            }
        }
    }
}
