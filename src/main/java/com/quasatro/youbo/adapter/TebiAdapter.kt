/*
 * Binds each TebiItemBean.Tb to an item_tebi row, always filling the amount, type name and
 * validity range, and always hiding the VIP label. The constructor flag picks one status look that
 * every row gets alike: unused, not yet in force, or expired. Each branch sets the flag image's
 * visibility itself, because a recycled row keeps whatever the previous binding left.
 */
package com.quasatro.youbo.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TebiItemBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils

/**
 * flag fixes one state for every row; values other than int_ONE, int_TWO and int_THREE leave state
 * views as the recycled row had them.
 */
class TebiAdapter( var flag: Int) : BaseQuickAdapter<TebiItemBean.Tb, BaseViewHolder>(R.layout.item_tebi), ConstantIntUtils {


    override fun convert(helper: BaseViewHolder, item: TebiItemBean.Tb) {

        // The amount is parsed as a double and truncated toward zero, so "12.80" shows "12". A
        // non-numeric string throws NumberFormatException.
        helper.setText(R.id.itemTebi_moneyTv, item.tb_money.toDouble().toInt().toString())
            .setText(R.id.itemTebi_nameTv, item.type_name)
            .setText(R.id.itemTebi_inviteTv, item.start_time + "至" + item.end_time + "有效")
        helper.getView<TextView>(R.id.txt_vip).visibility =View.GONE
        if (flag == int_ONE) {
            helper.setText(R.id.itemTebi_timeTv, "未使用")
            helper.getView<ImageView>(R.id.item_tebi_flagImg).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.item_tebi_backLinear).setBackgroundResource(R.mipmap.ic_new_tebibg)
        } else if (flag == int_TWO) {
            helper.setText(R.id.itemTebi_timeTv, "未生效")
            helper.getView<ImageView>(R.id.item_tebi_flagImg).visibility = View.VISIBLE
            helper.setImageResource(R.id.item_tebi_flagImg, R.mipmap.tebi_noforce)
            helper.getView<LinearLayout>(R.id.item_tebi_backLinear).setBackgroundResource(R.mipmap.ic_new_tebibg)

        } else if (flag == int_THREE) {
            helper.setText(R.id.itemTebi_timeTv, "已失效")
            helper.getView<ImageView>(R.id.item_tebi_flagImg).visibility = View.VISIBLE
            // An empty or null order_id marks the coupon as simply expired; otherwise it is shown
            // as used.
            if (TextUtils.isEmpty(item.order_id)) {
                helper.setImageResource(R.id.item_tebi_flagImg, R.mipmap.coupon_overd)
            } else {
                helper.setImageResource(R.id.item_tebi_flagImg, R.mipmap.coupon_used)
            }
            // Only this expired state switches to the default background. The other two states
            // share ic_new_tebibg.
            helper.getView<LinearLayout>(R.id.item_tebi_backLinear).setBackgroundResource(R.mipmap.ic_new_tebibg_default)
        }
    }

}
