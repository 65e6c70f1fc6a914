/*
 * Binds brand rows and, for merchant users, lets them put a brand on or take it off their shelf.
 * convert fills each row and wires the toggle button, whose click sends the brand id through a new
 * UpperShelfPresenter with one of two request codes. The presenter's reply comes back through
 * shelfPresenter's callback, which sets clikBean to the clicked brand before calling onMsgResult.
 * onMsgResult changes that brand's is_onshelf and redraws the list, so convert restyles the
 * button.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BranBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.UpperShelfPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IReturnItemView

/**
 * 品牌列表
 */
class BrandListAdapter(var activity: Activity) : BaseQuickAdapter<BranBean.Data, MyBaseViewHolder>(R.layout.item_brand), IReturnItemView, ConstantStringUtils, ConstantIntUtils {

    /**
     * The item whose shelf reply onMsgResult applies. Each click sends through its own presenter
     * (shelfPresenter), which sets this to the clicked item just before the reply is applied.
     */
    var clikBean: BranBean.Data? = null

    /**
     * The reply is parsed only to toast its status error_desc. The shelf flag is then set from the
     * code alone: int_ZREO sets "1", int_TWO sets "0", and any other code leaves the flag as it
     * is. clikBean must be non-null here, which the presenter callback ensures by setting it
     * first.
     */
    override fun onMsgResult(item: Int, result: String) {
        val bean = Gson().fromJson(result, ReturnBean.MainData::class.java)
        ToastCommonUtils.showCommonToast(activity, bean.status.error_desc)
        if (item == int_ZREO) {//上架成功
            clikBean!!.is_onshelf = "1"

        } else if (item == int_TWO) {
            clikBean!!.is_onshelf = "0"
        }
        // Every row is redrawn, because only the item and not its position is known here.
        this.notifyDataSetChanged()
    }

    /** A presenter whose reply is applied to [bean], whichever row was clicked since. */
    private fun shelfPresenter(bean: BranBean.Data) = UpperShelfPresenter(object : IReturnItemView {
        override fun onMsgResult(position: Int, result: String) {
            clikBean = bean
            this@BrandListAdapter.onMsgResult(position, result)
        }
    }, activity)


    /**
     * Label, text colour and background always change together, so a reused view keeps no look
     * from the row it showed before.
     */
    fun setColor(textView: TextView, isbool: Boolean) {
        if (isbool) {
            textView.text = "下架店铺"
            textView.setTextColor(ContextCompat.getColor(activity, R.color.mainColor))
            textView.setBackgroundResource(R.drawable.red_circle_hollow_bg)
        } else {
            textView.text = "上架店铺"
            textView.setTextColor(ContextCompat.getColor(activity, R.color.textShouAdver_grey))
            textView.setBackgroundResource(R.drawable.grey_circle_hollow_bg)
        }
    }

    override fun convert(helper: MyBaseViewHolder, item: BranBean.Data) {

        // Both branches set the visibility of both buttons, because row views are reused between
        // items.
        if (UrlUtil.baseUserType) {//商户
            val tvBug = helper.getView<TextView>(R.id.tv_buy)
            tvBug.visibility = View.GONE
            val tvAddshop = helper.getView<TextView>(R.id.tv_addshop)
            tvAddshop.visibility = View.VISIBLE
            // An empty is_onshelf is drawn like "0", but a click on such a row sends nothing,
            // because of the same check in the listener.
            if (!StringUtils.isEmpty(item.is_onshelf)) {
                if (item.is_onshelf.equals("1")) {//已上架
                    setColor(tvAddshop, true)
                } else {
                    setColor(tvAddshop, false)
                }
            } else {
                setColor(tvAddshop, false) //上架店铺
            }
            tvAddshop.setOnClickListener {
                // Each click builds its own presenter bound to this item, so a late reply still
                // updates the brand it was sent for even after another row is clicked.
                clikBean = item
                if (!StringUtils.isEmpty(item.is_onshelf)) {
                    val map = HashMap<String, String>()
                    map[STR_BRAND_ID] = item.id
                    // Any value other than "1" counts as off the shelf and sends int_ZREO. "1"
                    // sends int_TWO.
                    if (!item.is_onshelf.equals("1")) {//未上架
                        shelfPresenter(item).doHttp(activity, map, int_ZREO)
                    } else {
                        shelfPresenter(item).doHttp(activity, map, int_TWO)
                    }
                }
            }
        } else {//普通用户
            val tvBug = helper.getView<TextView>(R.id.tv_buy)
            tvBug.visibility = View.VISIBLE
            val tvAddshop = helper.getView<TextView>(R.id.tv_addshop)
            tvAddshop.visibility = View.GONE
        }

        val imgId = helper.getView<ImageView>(R.id.item_brand_imgId)
        // The cast needs the image's parent to be a RelativeLayout. The params are assigned back
        // so the new width and height take effect.
        val lays = imgId.layoutParams as RelativeLayout.LayoutParams
        lays.width = ScreenLengthUtils.getScreenWidth(mContext)
        lays.height = ScreenLengthUtils.getBannerHeight(mContext)
        imgId.layoutParams = lays
        // Missing images get a placeholder, so a reused row never keeps the previous brand's
        // picture.
        if (!StringUtils.isEmpty(item.img)) {
            val imgUrl = item.img
            helper.setImage(R.id.item_brand_imgId, imgUrl, mContext, 1)
        } else {
            helper.getView<ImageView>(R.id.item_brand_imgId).setImageResource(R.mipmap.banner_null_img)
        }
        if (!StringUtils.isEmpty(item.logo)) {
            val logo = item.logo
            helper.setImage(R.id.item_brand_headImgId, logo, mContext, 2)
        } else {
            helper.getView<ImageView>(R.id.item_brand_headImgId).setImageResource(R.mipmap.goods_null_img)
        }
        helper.setText(R.id.item_brand_nameTv, item.name)
                .setText(R.id.item_brand_sallNumTv, item.sell_number)
    }
}
