package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShareAllBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IClikView

/**
 * The share sheet the older screens open from the bottom (WeChat friends, moments, mini program, save picture,
 * QR code, cancel; the taps go to the caller's listener, which hides the targets it doesn't offer), and the
 * QR code popup of a shared goods.
 */
class BaseShareHelper {
    var sharePopupwindow: SharePopupwindow? = null
    var qrcodePopupwindow: PopupWindow? = null
    var goodErweimaPopupwindow: QrcodePopupwindow? = null
    var hFivePopuwindow: HFivePopupwindow? = null

    /** The QR code popup; [imageView] shows the code that "save" captures. */
    class QrcodePopupwindow(root: View) :
        PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
        val imageView: ImageView = root.findViewById(R.id.popupQrcode_img)
    }

    /** The long picture with its QR code; [scroll_view] is what gets captured for sharing or saving. */
    class HFivePopupwindow(root: View) :
        PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
        val scroll_view: NestedScrollView = root.findViewById(R.id.scroll_view)
    }

    /** The share sheet: its rows are public so that callers can hide or retitle them. */
    class SharePopupwindow(context: Context, listener: View.OnClickListener) : PopupWindow(context) {
        val root: View = LayoutInflater.from(context).inflate(R.layout.popup_base_share, null)
        val titleName: TextView? = root.findViewById(R.id.popupShare_titleTv)
        val laout_info: TextView? = root.findViewById(R.id.popupShare_infoTv)
        val wechatFrends: View? = root.findViewById(R.id.shareShop_popupFriend)
        val wechatCircle: View? = root.findViewById(R.id.shareShop_wx_group)
        val wechatMini: View? = root.findViewById(R.id.layout_mini_wechat)
        val saveImage: View? = root.findViewById(R.id.shareShop_goodsUrl)
        val saveErweima: View? = root.findViewById(R.id.shareShop_popupErweima)

        init {
            contentView = root
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            listOf(wechatFrends, wechatCircle, wechatMini, saveImage, saveErweima,
                root.findViewById(R.id.popupGoodDetailShare_cancelImg)).forEach { it?.setOnClickListener(listener) }
        }
    }

    /** Opens the share sheet over [parent]; [splitMoney] above "0" is shown as what the sharer earns. */
    fun showSharePoPuwindow(context: Activity, parent: View, splitMoney: String, listener: View.OnClickListener) {
        dissSharePopview()
        val popup = SharePopupwindow(context, listener)
        val money = splitMoney.toDoubleOrNull() ?: 0.0
        if (money > 0) {
            popup.laout_info!!.text = "分享后好友购买，预计可赚￥$splitMoney"
        } else {
            popup.laout_info!!.visibility = View.GONE
        }
        sharePopupwindow = popup
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    fun dissSharePopview() {
        sharePopupwindow?.dismiss()
    }

    /**
     * Shows the shared goods' QR code (its share picture when there is no code) with its name; [loaded] is told
     * once the picture is shown or failed.
     */
    fun qrcodePupowindow(context: Activity, options: RequestOptions, parent: View, shareBean: ShareAllBean.MainData,
                         listener: View.OnClickListener, loaded: IClikView? = null) {
        dissQrcode()
        val root = LayoutInflater.from(context).inflate(R.layout.popup_share_qrcode, null)
        val popup = QrcodePopupwindow(root)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        root.findViewById<TextView>(R.id.popupQrcode_nameTv).text = shareBean.data.goodsView.goods_name
        val image = shareBean.data.qrcode.takeUnless { StringUtils.isEmpty(it) } ?: shareBean.data.share_img
        root.findViewById<View>(R.id.popupQrcode_closeTv).setOnClickListener {
            popup.dismiss()
            listener.onClick(it)
        }
        qrcodePopupwindow = popup
        goodErweimaPopupwindow = popup
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0)
        Glide.with(context).load(image).apply(options).into(object : DrawableImageViewTarget(popup.imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                loaded?.onClik()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                loaded?.onClik()
            }
        })
    }

    fun dissQrcode() {
        qrcodePopupwindow?.dismiss()
    }

    /** Shows the long share picture [longimg] with the QR code [qrcode]; its taps go to [listener]. */
    fun setHFiveShare(context: Activity, parent: View, listener: View.OnClickListener, longimg: String, qrcode: String) {
        dissHFive()
        val root = LayoutInflater.from(context).inflate(R.layout.popup_share_hfive, null)
        val popup = HFivePopupwindow(root)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        Glide.with(context).load(longimg).into(root.findViewById<ImageView>(R.id.popupHFive_longImg))
        Glide.with(context).load(qrcode).into(root.findViewById<ImageView>(R.id.popupHFive_qrcodeImg))
        listOf(R.id.popupGoodErweima_frends_hFive, R.id.popupGoodErweima_frendsQuan_hFive, R.id.popupLongShare_hFive)
            .forEach { root.findViewById<View>(it).setOnClickListener(listener) }
        hFivePopuwindow = popup
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0)
    }

    fun dissHFive() {
        hFivePopuwindow?.dismiss()
    }
}
