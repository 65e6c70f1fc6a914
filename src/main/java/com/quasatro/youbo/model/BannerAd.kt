/*
 * Plain, non-data class of banner fields; every field is mutable except banner_color.
 */
package com.quasatro.youbo.model

class BannerAd (
        var ad_code: String,
        var ad_link: String,
        var ad_name: String,
        var is_belong: String,
        var is_show_level: String,
        var ad_id: String,
        var image_size: ImageSize,
        val banner_color: String
)
