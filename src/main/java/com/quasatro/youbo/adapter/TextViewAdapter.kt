/*
 * Binds each ProductSpecification to an item_goods_type_tv row, showing its label in
 * tv_goods_type_name and its price in tv_goods_dec. The adapter keeps no state of its own.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ProductSpecification

/**
 * 商品类型数据适配器
 */
class TextViewAdapter : BaseQuickAdapter<ProductSpecification, BaseViewHolder>(R.layout.item_goods_type_tv) {

    override fun convert(helper: BaseViewHolder, item: ProductSpecification) {
        helper.setText(R.id.tv_goods_type_name, item.label)
                .setText(R.id.tv_goods_dec, item.price)
    }
}
