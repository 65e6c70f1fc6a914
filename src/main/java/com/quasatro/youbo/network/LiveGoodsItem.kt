/*
 * Goods entry whose properties all default, so it builds without arguments.
 */
package com.quasatro.youbo.network

data class LiveGoodsItem(
    val goodsId: String = "",
    val name: String = "",
    val img: String = "",
    val price: String = "",
    val shopPrice: String = "",
    val number: Int = 0
)
