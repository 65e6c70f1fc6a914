/*
 * Describes a shop-invite share reply: logo_ion, redirect_url, the invite title and description,
 * and a background image.
 */
package com.quasatro.youbo.model

class ShareShopBean {

    data class Data(
        var logo_ion: String = "",
        var redirect_url: String = "",
        var invite_title: String = "",
        var invite_desc: String = "",
        var background_img: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )
}
