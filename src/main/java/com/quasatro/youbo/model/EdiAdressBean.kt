/*
 * MainData pairs a status with a Data holding one address with its ids, consignee, mobile and
 * address line. Province, city and district each appear twice, as a bare field and as a _name
 * field.
 */
package com.quasatro.youbo.model

class EdiAdressBean {

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    data class Data(
        var address_id: String = "",
        var default_address_id: String = "",
        var consignee: String = "",
        var mobile: String = "",
        var address: String = "",
        var province: String = "",
        var city: String = "",
        var district: String = "",
        var province_name: String = "",
        var city_name: String = "",
        var district_name: String = ""
    )
}
