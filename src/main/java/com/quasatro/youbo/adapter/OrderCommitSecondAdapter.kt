/*
 * Binds one checkout group per row: its icon and name, optional freight, full-reduction deduction
 * and discount rows, the group total, and a nested list of that group's goods. Each of the three
 * optional amounts shows its divider and row only when it is above int_ZREO; otherwise both are
 * set to GONE. The nested list gets a new OrderCommitSecondChildAdapter on every bind, filled with
 * the group's goodlist and given the click view that was set through setView. Because of this,
 * setView must be called before the first row binds.
 */
package com.quasatro.youbo.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CommitOrderSecondBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.OrderCommitClikView

class OrderCommitSecondAdapter : BaseQuickAdapter<CommitOrderSecondBean.CartGood, BaseViewHolder>(R.layout.item_commit_order_second), ConstantIntUtils {
    var strUtil: StringUtils = StringUtils()
    var clikView: OrderCommitClikView? = null
    override fun convert(helper: BaseViewHolder, item: CommitOrderSecondBean.CartGood) {
        // If the group image fails to load, the cart icon is shown in its place.
        Glide.with(mContext).load(item.cart_type_name_img).apply(RequestOptions().error(R.mipmap.ic_car_shop)).into(helper.getView<ImageView>(R.id.item_shopcart_group_selectIv))
        helper.setText(R.id.item_shopcart_group_nameTv, item.cart_type_name)
        //运费
        val tvFreight = helper.getView<TextView>(R.id.tv_freight)
        // The freight divider and row are shown or hidden together so that no stray line is left
        // behind.
        if (item.shipping_fee > int_ZREO) {
            // The text is cleared before appending because rows are recycled, and append alone
            // would add to the previous group's text. For a shipping_fee of 12.5, the appended
            // string is ￥12.50.
            tvFreight.text = ""
            tvFreight.append(strUtil.changPricesize("￥" + String.format("%.2f", item.shipping_fee)))
            helper.getView<View>(R.id.view_line_one).visibility = VISIBLE
            helper.getView<LinearLayout>(R.id.layout_freight).visibility = VISIBLE
        } else {
            helper.getView<View>(R.id.view_line_one).visibility = GONE
            helper.getView<LinearLayout>(R.id.layout_freight).visibility = GONE
        }
        //满减
        val tvDeduction = helper.getView<TextView>(R.id.tvdeduction)
        if (item.activity_deduction > int_ZREO) {
            tvDeduction.text = ""
            tvDeduction.append(strUtil.changPricesize("￥" + String.format("%.2f", item.activity_deduction)))
            helper.getView<View>(R.id.view_line_two).visibility = VISIBLE
            helper.getView<LinearLayout>(R.id.layout_deduction).visibility = VISIBLE
        } else {
            helper.getView<View>(R.id.view_line_two).visibility = GONE
            helper.getView<LinearLayout>(R.id.layout_deduction).visibility = GONE
        }
        //优惠金额
        val tvDiscount = helper.getView<TextView>(R.id.tv_discount)
        if (item.preferential_amount > int_ZREO) {
            tvDiscount.text = ""
            tvDiscount.append(strUtil.changPricesize("￥" + String.format("%.2f", item.preferential_amount)))
            helper.getView<View>(R.id.view_line_three).visibility = VISIBLE
            helper.getView<LinearLayout>(R.id.layout_discount).visibility = VISIBLE
        } else {
            helper.getView<View>(R.id.view_line_three).visibility = GONE
            helper.getView<LinearLayout>(R.id.layout_discount).visibility = GONE
        }
        //合计
        val tvTotalPrice = helper.getView<TextView>(R.id.tv_total_price)
        // The total is always shown, even when it is zero, and it is cleared first for the same
        // recycling reason as the optional amounts.
        tvTotalPrice.text = ""
        tvTotalPrice.append(strUtil.changPricesize("￥" + String.format("%.2f", item.goods_price_sum)))
        val recyclerView = helper.getView<RecyclerView>(R.id.item_shopcart_group_recyclerview)
        // A new layout manager and child adapter are built on every bind, so a recycled row never
        // keeps the goods of the group it showed before.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        val conmmitChildAdapter = OrderCommitSecondChildAdapter()
        // The child uses this adapter's click view, so delete taps from every group go to one
        // handler. The !! throws if setView has not run yet.
        conmmitChildAdapter.setView(clikView!!)
        recyclerView.adapter = conmmitChildAdapter
        conmmitChildAdapter.setNewData(item.goodlist)
    }

    /**
     * Stores the handler that later binds pass to each child adapter; call this before the data is
     * shown.
     */
    fun setView(clikView: OrderCommitClikView) {
        this.clikView = clikView

    }
}
