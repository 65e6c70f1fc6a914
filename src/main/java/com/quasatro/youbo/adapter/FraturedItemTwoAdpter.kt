/*
 * Shows product covers, one per cell, and setTotal stores the total product count that the fourth
 * cell overlays on its image.
 */
package com.quasatro.youbo.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FeaturedListBean

class FraturedItemTwoAdpter : BaseQuickAdapter<FeaturedListBean.Product, MyBaseViewHolder>(R.layout.item_image_two) {

    var totalItem = 0;
    fun setTotal(item: Int){
        totalItem = item
    }
    override fun convert(helper: MyBaseViewHolder, item: FeaturedListBean.Product) {

        Glide.with(mContext).load(item.cover)
                .into(helper.getView(R.id.iv_goods))

        // Only the cell at position 3, in a list of at least four, shows the count, so totalItem
        // 12 gives "12件\n宝贝", and other cells hide and clear it because holders are recycled.
        if (data.size >= 4 && helper.layoutPosition == 3){
            helper.setVisible(R.id.tv_baby_no,true)
            helper.setText(R.id.tv_baby_no, totalItem.toString()+"件\n宝贝")
        }else{
            helper.setVisible(R.id.tv_baby_no,false)
            helper.setText(R.id.tv_baby_no, "")
        }
    }
}
