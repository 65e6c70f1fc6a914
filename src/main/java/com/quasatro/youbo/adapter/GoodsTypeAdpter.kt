/*
 * Binds BannerAd entries into category tiles, each forced to a fifth of the screen width and
 * showing the ad_code image above the ad_name text.
 */
package com.quasatro.youbo.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BannerAd

class GoodsTypeAdpter : BaseQuickAdapter<BannerAd,MyBaseViewHolder>(R.layout.item_goods_type){
    var itemWith = 0
    init {
        itemWith = BaseApplication.screenWidth/5
    }
    override fun convert(helper: MyBaseViewHolder, item: BannerAd) {
        // Skipped when screenWidth was 0 at construction; otherwise, for example, 1080 pixels
        // gives 216-pixel tiles.
        if (itemWith!=0){
            helper.getView<ConstraintLayout>(R.id.constraintLayout).apply {
                var layLp = layoutParams
                layLp.width = itemWith
                layoutParams = layLp
            }
        }
        helper.setImage(R.id.iv_type,item.ad_code,mContext,2)
        helper.setText(R.id.tv_type_name,item.ad_name)
    }
}
