package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.quasatro.youbo.R

/**
 * Bottom popup to share a live room: WeChat moments, a WeChat friend, or the mini program. The
 * buttons report to the one listener, which tells them apart by view id; cancel closes it.
 */
class LiveSharePopupwindow(activity: Activity, onClickListener: View.OnClickListener) : PopupWindow() {
    var view: View = LayoutInflater.from(activity).inflate(R.layout.popuwindow_live_share, null)

    init {
        view.findViewById<View>(R.id.tv_live_wechat_friends).setOnClickListener(onClickListener)
        view.findViewById<View>(R.id.tv_live_wechat).setOnClickListener(onClickListener)
        view.findViewById<View>(R.id.tv_live_mini_wechat).setOnClickListener(onClickListener)
        view.findViewById<View>(R.id.tv_live_share_cancel).setOnClickListener { dismiss() }
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }
}
