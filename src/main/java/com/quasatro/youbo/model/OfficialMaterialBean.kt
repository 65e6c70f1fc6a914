/*
 * MainData lists Data posts, each with a description, a mutable material_img list, a share count,
 * an id, a creation time, an image size and a Material_video. Both lists default to empty
 * ArrayLists.
 */
package com.quasatro.youbo.model

class OfficialMaterialBean {

    data class Data(
        var material_desc: String = "",
        var material_img: MutableList<String> = ArrayList(),
        var share_count: String = "",
        var material_id: String = "",
        var create_time: String = "",
        var img_width: String = "",
        var img_height: String = "",
        var material_video: Material_video = Material_video()
    )

    data class MainData(
        var data: MutableList<Data> = ArrayList()
    )

    data class Material_video(
        var video_url: String = ""
    )
}
