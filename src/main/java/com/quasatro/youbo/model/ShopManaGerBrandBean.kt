/*
 * Describes a brand list reply; each Brand carries its own Data, so a brand can hold a further
 * brand list nested inside it.
 */
package com.quasatro.youbo.model

class ShopManaGerBrandBean {

    data class Brand(
        var data: Data = Data(),
        var brand_id: String = "",
        var brand_name: String = "",
        var brand_logo: String = ""
    )

    data class Data(
        var brandList: List<Brand> = listOf()
    )

    data class MainData(
        var data: Data = Data()
    )
}
