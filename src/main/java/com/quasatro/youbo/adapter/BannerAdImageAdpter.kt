/*
 * Shows each banner ad as one image by loading its ad_code through Glide, with no empty check and
 * no placeholder.
 */
package com.quasatro.youbo.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BannerAd

class BannerAdImageAdpter : BaseQuickAdapter<BannerAd, BaseViewHolder>(R.layout.item_serch_image) {
    override fun convert(helper: BaseViewHolder, item: BannerAd) {
        Glide.with(mContext).load(item.ad_code).into(helper.getView(R.id.iv_imgage))
    }
}
