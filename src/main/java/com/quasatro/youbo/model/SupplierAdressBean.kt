package com.quasatro.youbo.model

class SupplierAdressBean {

    data class Data(
        var name: String = "",
        var tel: String = "",
        var address: String = "",
        var explain_text: String = "",
        var is_set: String = "",
        var suppliers_id: String = ""
    )

    data class MainData(
        var data: List<Data>? = null
    )
}
