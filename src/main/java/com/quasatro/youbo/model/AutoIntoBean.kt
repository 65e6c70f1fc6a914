/*
 * MainData pairs a status with a Data holding a name, a mobile, province, city and county names
 * with their ids, and a detail line, all strings defaulting to empty.
 */
package com.quasatro.youbo.model

class AutoIntoBean {

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    data class Data(
        var name: String = "",
        var mobile: String = "",
        var province_name: String = "",
        var city_name: String = "",
        var county_name: String = "",
        var province_id: String = "",
        var city_id: String = "",
        var county_id: String = "",
        var detail: String = ""
    )
}
