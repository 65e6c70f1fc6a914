/*
 * MainData pairs a Status with Data carrying an address_id and message.
 */
package com.quasatro.youbo.model

class ResultBean {
    data class MainData(var data: Data, var status: Status)
    data class Data(
            var address_id: Int,
            var msg: String)
}
