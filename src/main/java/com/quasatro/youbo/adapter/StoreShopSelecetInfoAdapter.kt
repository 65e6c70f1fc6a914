/*
 * Shows each SelectedBean.Forum as a single image, loading diamond_ad with Glide into the row's
 * ImageView.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SelectedBean
import com.quasatro.youbo.utils.tool.StringUtils

class StoreShopSelecetInfoAdapter : BaseQuickAdapter<SelectedBean.Forum, BaseViewHolder>(R.layout.imgeview) {

    override fun convert(helper: BaseViewHolder, item: SelectedBean.Forum) {
        // The load runs only when StringUtils.isEmpty reports diamond_ad as non-empty; otherwise
        // the view is left untouched.
        if (!StringUtils.isEmpty(item.diamond_ad)){
            Glide.with(mContext).load(item.diamond_ad).into(helper.getView<ImageView>(R.id.iv_image))
        }
    }

}
