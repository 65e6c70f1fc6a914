/*
 * Holds plain data classes: MainData carries a code, a message and a list of Data entries, and
 * each Data entry carries its own list of Product items.
 */
package com.quasatro.youbo.model

class FeaturedListBean {

    data class MainData(val code: Int, val `data`: List<Data>, val message: String)

    /**
     * Only is_sub, video_start_time and video_close_time are var, so they are the only fields that
     * can change after construction.
     */
    data class Data(
        val content: String,
        val cover: String,
        val createTime: Int,
        val direction: Int,
        val gId: String,
        val id: Int,
        val userHeadimg: String,
        val is_stopped: Int,
        val maxMemberNum: Int,
        val mediaFormat: Int,
        val memberNum: String,
        val praise: Int,
        val price: String,
        val products: List<Product>,
        val shareCover: String,
        val start_time: Long,
        val streamId: Int,
        val target_url: String,
        val title: String,
        val uId: Int,
        val userId: Int,
        val userName: String,
        val userPortrait: String,
        var is_sub: Boolean,
        var video_start_time: String,
        var video_close_time: String
    )

    /**
     * Price is kept as a String, as in Data.
     */
    data class Product(val cover: String, val id: Int, val name: String, val price: String)
}
