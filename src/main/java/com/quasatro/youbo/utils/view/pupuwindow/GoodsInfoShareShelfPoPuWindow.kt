/*
 * Builds a small popup that offers two actions for a goods item: changing its shelf state and
 * sharing. The constructor picks the shelf label and icon from isShelf. Both actions get the same
 * listener from the caller, so the caller tells them apart by view id. The popup is sized to fit
 * its content.
 */
package com.quasatro.youbo.utils.view.pupuwindow

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.R

class GoodsInfoShareShelfPoPuWindow: PopupWindow {
    lateinit var view: View
    lateinit var tv_change_shelf:TextView
    lateinit var tv_chage_share:TextView
    constructor(activity:Activity, isShelf:Boolean, onClickListener: View.OnClickListener):super(){
        this.view =
            LayoutInflater.from(activity).inflate(R.layout.popuwindow_share_shelf, null)
        tv_change_shelf=view.findViewById(R.id.tv_change_shelf)
        tv_chage_share=view.findViewById(R.id.tv_chage_share)
        tv_change_shelf.setOnClickListener(onClickListener)
        // When isShelf is true the popup shows the lower-shelf label and icon; otherwise it shows
        // the upper-shelf ones.
        if(isShelf){
            tv_change_shelf.text="下架"
            val nav_up = activity.resources.getDrawable(R.mipmap.ic_goods_info_lower_shelf)
            // Bounds are in pixels, so the icon is drawn 26 by 26 at any screen density;
            // setCompoundDrawables draws nothing unless bounds are set.
            nav_up.setBounds(0, 0, 26, 26)
            tv_change_shelf.setCompoundDrawables(nav_up, null, null, null)
        }else{
            val nav_up = activity.resources.getDrawable(R.mipmap.ic_goods_info_upper_shelf)
            nav_up.setBounds(0, 0, 26, 26)
            tv_change_shelf.setCompoundDrawables(nav_up, null, null, null)
            tv_change_shelf.text="上架"
        }
        val nav_up = activity.resources.getDrawable(R.mipmap.ic_goods_share_bank)
        nav_up.setBounds(0, 0, 26, 26)
        tv_chage_share.setCompoundDrawables(nav_up, null, null, null)
        tv_chage_share.setOnClickListener(onClickListener)
        isOutsideTouchable = true
        contentView = view
        height = RelativeLayout.LayoutParams.WRAP_CONTENT
        width = RelativeLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(BitmapDrawable())
    }
}
