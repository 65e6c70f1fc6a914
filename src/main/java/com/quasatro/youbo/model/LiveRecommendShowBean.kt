/*
 * Recommended-goods response as nested data classes: MainData holds a status code, a message and a
 * Data, which pairs a banner list with a goods list.
 */
package com.quasatro.youbo.model

class LiveRecommendShowBean {

    data class MainData(
        val code: Int,
        val data: Data,
        val message: String
    )

    data class Data(
        val banner_list: List<BannerAd>,
        val goods: List<Good>
    )


    /**
     * shop_price is a String, so it must be parsed before any arithmetic.
     */
    data class Good(
        val goods_id: String,
        val goods_img: String,
        val goods_name: String,
        val live_room_id: String,
        val shop_price: String
    )
}
