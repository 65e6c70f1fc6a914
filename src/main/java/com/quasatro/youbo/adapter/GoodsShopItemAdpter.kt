/*
 * Binds each TopGood into a shop goods card. The card is forced to a third of the screen width,
 * and its name, activity text and image are filled in. Two prices are built through StringUtils:
 * the sale price comes from getSalesPrice on the promote and shop prices, and the split-money
 * price appears only when it is non-empty and above zero.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TopGood
import com.quasatro.youbo.utils.tool.StringUtils

class GoodsShopItemAdpter : BaseQuickAdapter<TopGood, MyBaseViewHolder>(R.layout.item_goods_info_shop) {
    var strUtils = StringUtils()
    var itemWith = 0
    init {
        // With a 1080-pixel screen each card is 360 pixels wide; a width of 0 makes convert leave
        // the layout's own width untouched.
        itemWith = BaseApplication.screenWidth/3
    }
    override fun convert(helper: MyBaseViewHolder, item: TopGood) {
        if (itemWith!=0){
            helper.getView<LinearLayout>(R.id.layout_main).apply {
                var layLp = layoutParams
                layLp.width = itemWith
                layoutParams = layLp
            }
        }
        helper.setText(R.id.tv_goods_name, item.goods_name)
                .setText(R.id.tv_type_name, item.active_info)
        val image = item.original_img
        helper.setImage(R.id.iv_goods,image,mContext,2)
       val salesPriceView = helper.getView<TextView>(R.id.tv_goods_price)
       salesPriceView.text = strUtils.changNewPricesize("￥" + strUtils.getSalesPrice(item.promote_price, item.shop_price))
        //赚钱
        val tv_split_price = helper.getView<TextView>(R.id.tv_split_price)
        // An empty value and a value of zero or less both hide the view, so a recycled card never
        // keeps a previous item's amount.
        if (!strUtils.isEmpty(item.split_money)) {
            if (item.split_money.toDouble() > 0) {
                tv_split_price.text = strUtils.changNewPricesize("￥" + item.split_money )
                tv_split_price.visibility = View.VISIBLE
            } else {
                tv_split_price.visibility = View.GONE
            }
        } else {
            tv_split_price.visibility = View.GONE
        }

    }

}
