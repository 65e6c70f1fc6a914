/*
 * Declares an adapter for shopping-cart child rows whose convert binds no data, so each row shows
 * only its layout's defaults.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsCarBean

class GoodsItemAdapter() : BaseQuickAdapter<GoodsCarBean.Goods,BaseViewHolder>(R.layout.item_shoppingcart_child){
    override fun convert(helper: BaseViewHolder?, item: GoodsCarBean.Goods?) {



    }

}
