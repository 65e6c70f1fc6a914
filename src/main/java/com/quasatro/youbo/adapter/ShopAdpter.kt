/*
 * Binds goods cards with an image, a name and a sale price chosen by StringUtils.getSalesPrice
 * from promote_price and shop_price. The second price line depends on the global
 * UrlUtil.baseUserType. When it is true, the line shows an earning after "/赚"; when it is false,
 * it shows the market price styled by setCenterLine.
 */
package com.quasatro.youbo.adapter

import androidx.core.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TopGood
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil

/**
 * Shop的商品
 */
class ShopAdpter : BaseQuickAdapter<TopGood, MyBaseViewHolder>(R.layout.item_goodsinfo_recommend) {
    var strUtils = StringUtils()

    override fun convert(helper: MyBaseViewHolder, item: TopGood) {
        helper.setImage(R.id.iv_recommend, item.original_img, mContext, 2)
        helper.setText(R.id.tv_recommend_name, item.goods_name)
                .setText(R.id.tv_recommend_price, strUtils.changNewPricesize("￥" + strUtils.getSalesPrice(item.promote_price, item.shop_price)))
        val priceTv = helper.getView<TextView>(R.id.tv_recommend_old_price)
        // The flag is read on each bind, so a change takes effect only when rows are bound again.
        if (UrlUtil.baseUserType) {
            priceTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3))
            // An empty split_money still shows an amount, rendered as ￥0.
            if (!strUtils.isEmpty(item.split_money)) {
                priceTv.text = "/赚"
                priceTv.append(strUtils.changNewPricesize("￥" + item.split_money))
            } else {
                priceTv.text = "/赚"
                priceTv.append(strUtils.changNewPricesize("￥" + "0"))
            }
        } else {
            priceTv.text = "市场价 ￥" + item.market_price
            strUtils.setCenterLine(priceTv)
            // Both branches set their own color because a recycled view may come from the other
            // branch.
            priceTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_f9))
        }
    }
}
