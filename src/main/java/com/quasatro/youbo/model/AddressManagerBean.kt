package com.quasatro.youbo.model

class AddressManagerBean {

    data class Address(
        var address_id: String = "",
        var consignee: String = "",
        var mobile: String = "",
        var merged: String = ""
    )

    class MainData
}
