/*
 * Holds one material post. Its images are in material_img alongside material_imgsize, and its
 * video appears both as video_url and inside Material_video. It also carries share_count,
 * create_time, the description, image size, split_money and the poster's User_info. Every field is
 * a string, a string list or a nested object with empty defaults, including the fields from
 * background through setNavigationOnClickListener.
 */
package com.quasatro.youbo.model

data class Material(
    var background: String = "",
    var backgroundTintList: String = "",
    var setOnClickListener: String = "",
    var isEnabled: String = "",
    var visibility: String = "",
    var isClickable: String = "",
    var alpha: String = "",
    var strokeColor: String = "",
    var strokeWidth: String = "",
    var video_url: String = "",
    var material_img: ArrayList<String> = ArrayList(),
    var video_url_pic: String = "",
    var material_imgsize: List<String> = listOf(),
    var share_count: String = "",
    var create_time: String = "",
    var material_desc: String = "",
    var material_video: Material_video = Material_video(),
    var id: String = "",
    var img_width: String = "",
    var img_height: String = "",
    var split_money: String = "",
    var user_info: User_info = User_info(),
    var setNavigationOnClickListener: String = ""
) {

    data class User_info(
        var headimg: String = "",
        var nick_name: String = ""
    )

    data class Material_video(
        var video_url: String = ""
    )
}
