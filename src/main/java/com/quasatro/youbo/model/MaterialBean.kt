/*
 * MainData lists Data posts with a description, images, image size, a share count and a
 * Material_video. Unlike Material, images here are a read-only List and there is no user block.
 */
package com.quasatro.youbo.model

class MaterialBean {

    data class Data(
        var share_count: String = "",
        var create_time: String = "",
        var material_desc: String = "",
        var material_video: Material_video = Material_video(),
        var material_img: List<String> = listOf(),
        var id: String = "",
        var img_width: String = "",
        var img_height: String = ""
    )

    data class MainData(
        var data: List<Data> = listOf()
    )

    data class Material_video(
        var video_url: String = ""
    )
}
