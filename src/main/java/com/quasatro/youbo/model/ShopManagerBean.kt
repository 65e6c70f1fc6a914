/*
 * Describes the shop manager reply: Data holds is_supplier, supplier_url, and a StoreInfo with the
 * shop's name, description, images and qrcodeimg.
 */
package com.quasatro.youbo.model

class ShopManagerBean {

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var storeInfo: StoreInfo = StoreInfo(),
        var is_supplier: String = "",
        var supplier_url: String = ""
    )

    data class StoreInfo(
        var shop_name: String = "",
        var shop_desc: String = "",
        var shop_img: String = "",
        var shop_headimg: String = "",
        var qrcodeimg: String = ""
    )
}
