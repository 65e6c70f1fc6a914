/*
 * Nested data classes mirror a response: MainData pairs a Data record of shop text fields with a
 * Status carrying an integer succeed value.
 */
package com.quasatro.youbo.model

class UserInfoBean{
    data class MainData(
        var data: Data,
        var status: Status
    )

    data class Status(
        var succeed: Int
    )

    data class Data(
        var qrcodeimg: String,
        var shop_code: String,
        var shop_desc: String,
        var shop_headimg: String,
        var shop_img: String,
        var shop_name: String,
        var shopkeeper_phone: String
    )
}
