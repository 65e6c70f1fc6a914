/*
 * Shows products as images, with each row loading the product's cover into iv_goods through Glide
 * without any placeholder or error image.
 */
package com.quasatro.youbo.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FeaturedListBean

class FraturedItemAdpter : BaseQuickAdapter<FeaturedListBean.Product, MyBaseViewHolder>(R.layout.item_image) {

    override fun convert(helper: MyBaseViewHolder, item: FeaturedListBean.Product) {
        Glide.with(mContext).load(item.cover)
                .into(helper.getView(R.id.iv_goods))
    }
}
