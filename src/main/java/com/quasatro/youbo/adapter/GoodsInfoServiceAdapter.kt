/*
 * Fills the product-detail service popup with one row for each service entry, showing its name and
 * its explanation text.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean

/**
 * 商品详情服务条例
 */
class GoodsInfoServiceAdapter() :
    BaseQuickAdapter<GoodsInfoNewBean.GoodsServiceBean, BaseViewHolder>(R.layout.popu_goods_info_service) {
    /**
     * Plain binding only: both text fields are set directly from the item, with no formatting or
     * checks.
     */
    override fun convert(helper: BaseViewHolder, item: GoodsInfoNewBean.GoodsServiceBean) {
        helper.setText(R.id.tv_service_name, item.name)
            .setText(R.id.tv_service_dec, item.explains)
    }


}
