/*
 * Callbacks over ShopCartBean.Goods: reduce and add pass one item, its
 * ShoppingCartThreeChildAdpter and two positions, while delete and invalid commodity pass a list
 * and one position.
 */
package com.quasatro.youbo.view

import com.quasatro.youbo.adapter.ShoppingCartThreeChildAdpter
import com.quasatro.youbo.model.ShopCartBean

interface BuyCarNewView {
    fun clikCheck()

    fun clikGoodsNoReduce(item : ShopCartBean.Goods, adpter: ShoppingCartThreeChildAdpter, position : Int, BaseAdapterPosition : Int)

    fun clikGoodsNoAdd(item : ShopCartBean.Goods, adpter: ShoppingCartThreeChildAdpter, position : Int, BaseAdapterPosition : Int)

    fun clikGoodsDelect(item : List<ShopCartBean.Goods> , position : Int)

    fun clikInvalidCommodity(item : List<ShopCartBean.Goods>, position : Int)
}
