package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.quasatro.youbo.R

/**
 * Dropdown of the live screen types (full screen, landscape, portrait). Each choice reports to the
 * listener, which tells them apart by view id and closes the dropdown.
 */
class LiveTypePopupwindow(activity: Activity, onClickListener: View.OnClickListener) : PopupWindow() {
    var view: View = LayoutInflater.from(activity).inflate(R.layout.popuwindow_live_type, null)

    init {
        view.findViewById<View>(R.id.tv_full_screen).setOnClickListener(onClickListener)
        view.findViewById<View>(R.id.tv_horizontal_screen).setOnClickListener(onClickListener)
        view.findViewById<View>(R.id.tv_vertical_screen).setOnClickListener(onClickListener)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }
}
