package com.quasatro.youbo.model

class AddressManagerBean {

    data class Address(
        var address_id: String = "",
        var consignee: String = "",
        var mobile: String = "",
        var merged: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var addressList: List<Address>? = null,
        var default_address_id: String = ""
    )
}
