/*
 * Fills each row of the item_quan list from a coupon entry. convert first writes the name, use
 * time, countdown, condition and price. It then picks a coloured or a grey look for the row from
 * item.type. Last, it hides the extra button and the stamp image and clears the use button's
 * listener, so that item.bonus_type can decide which buttons respond and which stamp shows.
 * Because rows are reused, these resets keep a row from showing the last coupon's stamp or button.
 */
package com.quasatro.youbo.adapter

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CouponListBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

class CouponListAdpter(var flag: Int) :
        BaseQuickAdapter<CouponListBean.Bonu, MyBaseViewHolder>(R.layout.item_quan), ConstantIntUtils {
    /**
     * Used for the empty checks and for building the price text below.
     */
    var strUtils: StringUtils = StringUtils()

    override fun convert(helper: MyBaseViewHolder, item: CouponListBean.Bonu) {
        helper.setText(R.id.coupon_list_textView, item.type_name)
                .setText(R.id.tv_use_time, item.bonus_use_time)
                .setText(R.id.tv_time_over, item.countdown)
        // An empty condition still writes "" so that a reused row does not keep the last coupon's
        // condition.
        if (!strUtils.isEmpty(item.bonus_use_con)) {
            helper.setText(R.id.tv_type, item.bonus_use_con.toString())
        } else {
            helper.setText(R.id.tv_type, "")
        }
        var textPrice:TextView=helper.getView<TextView>(R.id.tv_user_price)

        // append adds to the text already there, so the view is cleared first; without this, a
        // reused row that showed "￥10" would become "￥10￥5" for the next coupon.
        textPrice.text=""
        if (!strUtils.isEmpty(item.type_money)){
            // The yuan sign is added in front of the amount before it goes to changPricesizeOther,
            // so "20" is passed as "￥20"; an empty amount leaves the price blank.
            textPrice.append(strUtils.changPricesizeOther("￥"+item.type_money))
        }
        // Only a type equal to int_ONE.toString() gets the coloured background, price and
        // countdown colours and the reminder icon; any other value gets the grey set.
        if (item.type.equals(int_ONE.toString())) {
            helper.setTextColor(R.id.tv_user_price, ContextCompat.getColor(mContext, R.color.color_coupon_price))
                    .setTextColor(R.id.tv_time_over, ContextCompat.getColor(mContext, R.color.color_coupon_time_old))
            helper.getView<TextView>(R.id.tv_give_five).setBackgroundResource(R.drawable.bg_coupon_kuang)
            helper.getView<TextView>(R.id.tv_coupon_use).setBackgroundResource(R.drawable.bg_coupon_btn)
            helper.getDrawableLeft(mContext, helper.getView(R.id.tv_time_over), R.mipmap.ic_coupon_remind)
            helper.getView<View>(R.id.view_top).setBackgroundResource(R.drawable.bg_item_coupon_top)
        } else {
            helper.getView<View>(R.id.view_top).setBackgroundResource(R.drawable.bg_item_coupon_hui_top)
            helper.setTextColor(R.id.tv_user_price, ContextCompat.getColor(mContext, R.color.color_9e))
                    .setTextColor(R.id.tv_time_over, ContextCompat.getColor(mContext, R.color.color_f3))
            helper.getView<TextView>(R.id.tv_give_five).setBackgroundResource(R.drawable.bg_coupon_hui_kuang)
            helper.getView<TextView>(R.id.tv_coupon_use).setBackgroundResource(R.drawable.bg_coupon_hui_btn)
            helper.getView<View>(R.id.tv_time_over)
            helper.getDrawableLeft(mContext, helper.getView(R.id.tv_time_over), R.mipmap.ic_coupon_remind_hui)
        }
        // The extra button starts hidden on every bind; only the int_TWO branch shows it again.
        helper.setVisible(R.id.tv_give_five, false)
        var imageView=helper.getView<ImageView>(R.id.iv_coupon_type)
        imageView.visibility = View.INVISIBLE
        // The use button's listener is dropped here, and the branches below register it again only
        // for some bonus types.
        helper.getView<View>(R.id.tv_coupon_use).setOnClickListener(null)
        var bonusType=item.bonus_type
        // Plain coupon: the use button is made clickable and no stamp is shown.
        if (bonusType.equals(int_ONE.toString())) {//优惠券的处理
            helper.addOnClickListener(R.id.tv_coupon_use)
            imageView.visibility = View.INVISIBLE
        } else if (bonusType.equals(int_TWO.toString())) {//优惠券送五周年的处理
            helper.setVisible(R.id.tv_give_five, true)
            helper.addOnClickListener(R.id.tv_give_five)
            helper.addOnClickListener(R.id.tv_coupon_use)
        } else if (bonusType.equals(int_THREE.toString())) {//成功由五入会

            // Shows the give stamp and keeps the use button clickable.
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(R.mipmap.ic_coupon_give_five)
            helper.addOnClickListener(R.id.tv_coupon_use)
        } else if (bonusType.equals(int_FOUR.toString())) {//失效的处理
            // Expired and used coupons show a stamp and get no click registration, so their
            // buttons do not respond.
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(R.mipmap.ic_coupon_overdue)
        } else if (bonusType.equals(int_FIVE.toString())) {//已使用
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(R.mipmap.ic_coupon_used)
        } else if (bonusType.equals(int_SIX.toString())) {
            imageView.visibility = View.VISIBLE
            imageView.setImageResource(R.mipmap.ic_coupon_give_five_hui)
        }
    }
}
