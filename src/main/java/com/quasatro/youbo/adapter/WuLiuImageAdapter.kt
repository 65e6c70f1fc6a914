package com.quasatro.youbo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.StringUtils

/**
 * Loads each logistics image URL into the row's ImageView with Glide and shows goods_null_img if
 * the load fails.
 */
class WuLiuImageAdapter : BaseQuickAdapter<String, MyBaseViewHolder>(R.layout.view_image_wuliu) {

    override fun convert(helper: MyBaseViewHolder, item: String?) {
        // A null or empty URL skips loading, so the recycled view keeps its earlier image.
        if(!StringUtils.isEmpty(item)){
            Glide.with(mContext).load(item).apply(RequestOptions().error(R.mipmap.goods_null_img)).into(helper.getView<ImageView>(R.id.iv_image))
        }
    }

}
