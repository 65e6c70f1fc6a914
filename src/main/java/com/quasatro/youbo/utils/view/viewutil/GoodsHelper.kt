/*
 * Builds a goods share popup, shows it at the bottom of the given view and keeps it in window.
 * addPayCar later calls addBuyCar on that popup and does nothing until shareDilog has run.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.model.LiveGoodsBean
import com.quasatro.youbo.utils.view.pupuwindow.GoodSizePopupwindow

class GoodsHelper {

    var window: GoodSizePopupwindow? = null
    var windowLive: GoodSizePopupwindow? = null


    //分享
    fun shareDilog(activity: Activity, view: View, goodsinfo: GoodsInfoNewBean.MainData) {
        // Each call replaces the stored popup, so addPayCar acts on the most recently shown one.
        window = run { GoodSizePopupwindow(activity, goodsinfo) }
        window!!.setIniteShare()
        window!!.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    //加入购物车
    fun addPayCar() {
        if (window != null) {
            window!!.addBuyCar()
        }
    }

    //分享直播
    fun shareLiveDilog(activity: Activity, view: View, goodsinfo: LiveGoodsBean.Good) {
    }


}
