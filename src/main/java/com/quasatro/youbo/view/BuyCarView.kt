/*
 * Has the same method names as BuyCarNewView but uses ShopCartEntity.DataBean.GoodsListBean with
 * ShoppingCartSecondChildAdpter and one position. Here clikGoodsDelect takes a single item with
 * its adapter instead of a list.
 */
package com.quasatro.youbo.view

import com.quasatro.youbo.adapter.ShoppingCartSecondChildAdpter
import com.quasatro.youbo.model.ShopCartEntity

interface BuyCarView {
    fun clikCheck()

    fun clikGoodsNoReduce(item : ShopCartEntity.DataBean.GoodsListBean, adpter: ShoppingCartSecondChildAdpter,  position : Int)

    fun clikGoodsNoAdd(item : ShopCartEntity.DataBean.GoodsListBean, adpter: ShoppingCartSecondChildAdpter,  position : Int)

    fun clikGoodsDelect(item : ShopCartEntity.DataBean.GoodsListBean, adpter: ShoppingCartSecondChildAdpter,  position : Int)

    fun clikInvalidCommodity(item : List<ShopCartEntity.DataBean.GoodsListBean> , position : Int)
}
