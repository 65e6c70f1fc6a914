/*
 * MainData wraps a Data with mobile_phone, shop_name and user_id strings, empty by default.
 */
package com.quasatro.youbo.model

class ChangeInviationBean {

    data class MainData(
        var data: Data = Data()
    )

    data class Data(
        var mobile_phone: String = "",
        var shop_name: String = "",
        var user_id: String = ""
    )
}
