/*
 * Binds recommended goods into cards with an image, a name and a sale price that StringUtils picks
 * from the promote and shop prices. The secondary text depends on the global UrlUtil.baseUserType
 * flag. When the flag is set, it shows the earning amount after "/赚" in one color. Otherwise it
 * shows the market price with a center line in another color.
 */
package com.quasatro.youbo.adapter

import androidx.core.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil

class GoodsInfoRecommendAdapter() :
    BaseQuickAdapter<GoodsInfoNewBean.RecommendGood, MyBaseViewHolder>(R.layout.item_goodsinfo_recommend) {
    var strUtils = StringUtils()
    override fun convert(helper: MyBaseViewHolder?, item: GoodsInfoNewBean.RecommendGood) {
        var str = item.original_img
        helper!!.setImage(R.id.iv_recommend, str, mContext, 2)
        helper.setText(R.id.tv_recommend_price, strUtils.changNewPricesize("￥"+ strUtils.getSalesPrice(item.promote_price, item.shop_price)))
            .setText(R.id.tv_recommend_name, item.goods_name)
        var tv_recommend_old_price = helper.getView<TextView>(R.id.tv_recommend_old_price)
        if (UrlUtil.baseUserType) {
            tv_recommend_old_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3))

            // setText writes the fixed label, then append adds the formatted amount to the same
            // view; an empty split_money shows ￥0.
            if (!strUtils.isEmpty(item.split_money)) {
                tv_recommend_old_price.setText("/赚")
                tv_recommend_old_price.append(strUtils.changNewPricesize("￥" + item.split_money))
            } else {
                tv_recommend_old_price.setText("/赚")
                tv_recommend_old_price.append(strUtils.changNewPricesize("￥0"))
            }
        } else {
            // The market price is shown as stored, with no number formatting, and the line through
            // it is applied only in this branch.
            tv_recommend_old_price.setText("市场价" + " ￥" + item.market_price)
            strUtils.setCenterLine(tv_recommend_old_price)
            tv_recommend_old_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_f9))
        }

    }


}
