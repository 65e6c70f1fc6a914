/*
 * Binds goods rows under a second-level menu, showing the thumbnail, the name and the price
 * prefixed by ￥.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.StoreShopBean

//二级菜单下 商品列表的适配器
class SpecialAdapter : BaseQuickAdapter<StoreShopBean.GoodsInfo, BaseViewHolder>(R.layout.item_special) {
    override fun convert(helper: BaseViewHolder, item: StoreShopBean.GoodsInfo) {
        Glide.with(mContext).load(item.goods_thumb).into(helper.getView<ImageView>(R.id.iv_goods_img))
        helper.setText(R.id.tv_goods_name, item.goods_name).setText(R.id.tv_goods_price, "￥" + item.shop_price)

        // Header rows are subtracted to get the index into data, and the divider shows unless the
        // row is the last one. For example, with one header and 3 goods, adapterPosition 3 gives 3
        // > 3, which is false, so the divider is hidden.
        if (data.size > helper.adapterPosition - headerLayoutCount + 1) {
            helper.getView<View>(R.id.view_line).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.view_line).visibility = View.GONE
        }
    }
}
