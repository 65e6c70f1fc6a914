/*
 * MainData holds a Data with the address list and default_address_id. Address is Serializable, and
 * all its fields are strings defaulting to empty.
 */
package com.quasatro.youbo.model

import java.io.Serializable

class AddressManagerBean {

    data class Address(
        var address_id: String = "",
        var consignee: String = "",
        var mobile: String = "",
        var merged: String = ""
    ) : Serializable

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var addressList: List<Address>? = null,
        var default_address_id: String = ""
    )
}
