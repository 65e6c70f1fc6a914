/*
 * Nested data classes describe a product list result: MainData holds a numeric code, a message and
 * Data, which pairs an untyped category list with a list of Product.
 */
package com.quasatro.youbo.model

import java.io.Serializable

class ChooseGoodsBean {

    data class MainData(
            val code: Int,
            val data: Data,
            val message: String
    )

    data class Data(
            val categories: ArrayList<Any>,
            val products: ArrayList<Product>
    )

    /**
     * Only isSelection and isOwner are var, so only these two can change after construction.
     */
    data class Product(
            val pCountry: String,
            val pId: String,
            val pImage: String,
            val pInventory: Int,
            val pIsChinaStock: Int,
            val pIsOnSale: String,
            val pName: String,
            val pPrice: String,
            val pUnit: String,
            var isSelection: Boolean,
            var isOwner: Boolean
    ) : Serializable

}
