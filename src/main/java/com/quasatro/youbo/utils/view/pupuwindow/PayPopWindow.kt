package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.quasatro.youbo.R

/**
 * The payment choice at the bottom of the screen (popup_pay): the amount, WeChat or Alipay, and the
 * pay button; its callers wire the rows and the button through view, and show it.
 */
class PayPopWindow(activity: Activity) : PopupWindow(
        LayoutInflater.from(activity).inflate(R.layout.popup_pay, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    val view: View = contentView

    init {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }
}
