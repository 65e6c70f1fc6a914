/*
 * Binds coupon entries into rows of the product-detail coupon popup. Each row shows the coupon
 * name, its use condition, a start–end validity range formatted by StringUtils, the face value,
 * and a claim button. The button's background and text depend on whether the coupon is already
 * held. The button is registered as a child click target, so taps reach the adapter's child-click
 * listener.
 */
package com.quasatro.youbo.adapter

import androidx.core.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.utils.tool.StringUtils

/**
 * 商品详情优惠券适配器
 */
class GoodsInfoCouponAdapter() : BaseQuickAdapter<GoodsInfoNewBean.BONUS_INFO_ITEM, BaseViewHolder>(R.layout.popu_goods_info_coupon) {
    var strUtils = StringUtils()
    override fun convert(helper: BaseViewHolder, item: GoodsInfoNewBean.BONUS_INFO_ITEM) {
        helper.setText(R.id.tv_coupon_name, item.type_name)
            .setText(R.id.tv_use_condition, item.bonus_use_con)
            .setText(
                R.id.tv_use_time,
                strUtils.getDataTime(item.use_start_date) + " - " + strUtils.getDataTime(item.use_end_date)
            )
        // The amount is parsed as a double and cut to a whole number, so "20.50" shows as ￥20; an
        // empty amount shows ￥0.
        if (!strUtils.isEmpty(item.type_money)) {
            helper.setText(
                R.id.tv_coupon_price, strUtils.changNewPricesize("￥" + item.type_money.toDouble()
                    .toInt().toString())
            )
        } else {
            helper.setText(R.id.tv_coupon_price, strUtils.changNewPricesize("￥0"))
        }
        var tv_ishave = helper.getView<TextView>(R.id.tv_ishave)
        helper.addOnClickListener(R.id.tv_ishave)
        // Only the exact string "0" means not yet claimed; any other value gets the gray button
        // and the claimed text.
        if (item.is_have== "0") {
            tv_ishave.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_goods_info_popu_coupon_btn))
            tv_ishave.setText("立即领取")
        } else {
            tv_ishave.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_goods_info_popu_coupon_gray_btn))
            tv_ishave.setText("已领取")
        }

    }


}
