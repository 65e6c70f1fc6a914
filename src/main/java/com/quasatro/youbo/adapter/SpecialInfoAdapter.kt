/*
 * Binds the goods rows of a special topic with thumbnail and name, and hides the divider under the
 * last row.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SelectedBean

//专题下商品列表适配器
class SpecialInfoAdapter : BaseQuickAdapter<SelectedBean.GoodsInfo, BaseViewHolder>(R.layout.item_special) {
    override fun convert(helper: BaseViewHolder, item: SelectedBean.GoodsInfo) {
        Glide.with(mContext).load(item.goods_thumb).into(helper.getView<ImageView>(R.id.iv_goods_img))
        helper.setText(R.id.tv_goods_name, item.goods_name)

        // adapterPosition is used as the data index with no header offset. With 3 goods, position
        // 2 gives 3 > 3, which is false, so the divider is hidden; positions 0 and 1 show it.
        if (data.size > helper.adapterPosition + 1) {
            helper.getView<View>(R.id.view_line).visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.view_line).visibility = View.GONE
        }
    }
}
