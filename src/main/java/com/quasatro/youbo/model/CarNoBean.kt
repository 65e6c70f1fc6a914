/*
 * MainData pairs the nested Status, whose succeed defaults to 0, with a Data holding cart_number,
 * iframe and a category list.
 */
package com.quasatro.youbo.model

class CarNoBean {

    data class Data(
        var cart_number: String = "",
        var iframe: String = "",
        var category: List<String> = listOf()
    )

    data class MainData(
        var status: Status = Status(),
        var data: Data = Data()
    )

    data class Status(
        var succeed: Int = 0
    )
}
