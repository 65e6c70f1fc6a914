/*
 * Nests a cart goods row inside DataBean, which has no fields of its own; isDeleteCheck defaults
 * to false.
 */
package com.quasatro.youbo.model

class ShopCartEntity {

    class DataBean {

        data class GoodsListBean(
            var goods_thumb: String = "",
            var goods_name: String = "",
            var goods_attr: String = "",
            var goods_number: String = "",
            var goods_price: String = "",
            var isDeleteCheck: Boolean = false
        )
    }
}
