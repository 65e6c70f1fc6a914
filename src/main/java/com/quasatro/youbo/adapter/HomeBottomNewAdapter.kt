/*
 * Binds ShouyeRobNewBean.Good items into home-page product cards whose image height keeps a
 * 155:335 ratio to the available width. The sales count, hot-sale text and sale price are filled
 * in for every item. The earnings line and the shelf button depend on UrlUtil.baseUserType. Clicks
 * on the shelf button are registered only for that user type, while clicks on the buy text are
 * always registered, and both reach the host through the adapter's child click callbacks.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShouyeRobNewBean.Good
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil

class HomeBottomNewAdapter(activity: Activity) : BaseQuickAdapter<Good, MyBaseViewHolder>(R.layout.item_shouye_new_bottom, null) {

    var strUtil = StringUtils()
    var imageViewHighet = 0

    init {
        val itemWith = (BaseApplication.screenWidth-AbScreenUtils.dp2px(activity,20.0f))
        // The width is the screen width minus 20dp. For example, 1080 pixels minus 60 (20dp at
        // density 3) gives 1020, and 1020 * 155 / 335 in integer arithmetic gives 471 pixels.
        imageViewHighet = itemWith * 155 / 335
    }

    override fun convert(helper: MyBaseViewHolder, item: Good) {
        val good_thumb = item.goods_thumb
        helper.setImage(R.id.iv_goods, good_thumb,mContext,2)
        // A height of 0, which comes from a zero screen width, keeps the layout's own image
        // height.
        if (imageViewHighet > 0) {
            val goodImge = helper.getView<ImageView>(R.id.iv_goods)
            val layParams = goodImge.layoutParams
            layParams.height = imageViewHighet
            goodImge.layoutParams = layParams
        }
        val goodNameTv = helper.getView<TextView>(R.id.tv_goods_name)
        goodNameTv.text = item.goods_name
        // A count of zero or less hides the bought label, yet the hot-sale text below still shows
        // the raw count.
        if (item.ghost_count > 0) {
            helper.setText(R.id.tv_sale_no, item.ghost_count.toString() + "件已买")
            helper.setVisible(R.id.tv_sale_no, true)
        } else {
            helper.setVisible(R.id.tv_sale_no, false)
        }
        helper.setText(R.id.tv_total_sales, "热销" + item.ghost_count + "件")
        helper.setText(R.id.tv_goods_price, strUtil.changNewFistPricesize("￥" + strUtil.getSalesPrice(item.promote_price, item.shop_price)))
        // Every branch sets the earnings text and its divider tv_line_one together, so a recycled
        // card never shows one without the other.
        if (UrlUtil.baseUserType) {
            if (!strUtil.isEmpty(item.split_money)) {
                if (item.split_money.toDouble() > 0) {
                    val tvSplicView = helper.getView<TextView>(R.id.tv_split_price)
                    tvSplicView.text = "赚 "
                    tvSplicView.append(strUtil.changNewFistPricesize("￥" + item.split_money))
                    helper.setVisible(R.id.tv_split_price, true).setVisible(R.id.tv_line_one, true)
                } else {
                    helper.setVisible(R.id.tv_split_price, false).setVisible(R.id.tv_line_one, false)
                }
            } else {
                helper.setVisible(R.id.tv_split_price, false).setVisible(R.id.tv_line_one, false)

            }
        } else {
            helper.setVisible(R.id.tv_split_price, false).setVisible(R.id.tv_line_one, false)
        }
        val tvAddView = helper.getView<TextView>(R.id.tv_add_shop)
        if (UrlUtil.baseUserType) {
                // An is_onshelf of "0" offers the add-to-shop action and any other value offers
                // the remove action; the label is set before the view is made visible.
                if (item.is_onshelf.equals("0")) {
                    tvAddView.text = "上架店铺"
                } else {
                    tvAddView.text = "下架店铺"
                }
            tvAddView.visibility = View.VISIBLE
           helper.addOnClickListener(R.id.tv_add_shop)
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the card layout.
            tvAddView.visibility = View.INVISIBLE
        }
        helper.addOnClickListener(R.id.tv_show_buy)
    }




}
