/*
 * MainData pairs Data, with order_id and order_sn as strings, with a Status holding an integer
 * succeed.
 */
package com.quasatro.youbo.model

class CommitOrderBean {

    data class MainData(
            val `data`: Data,
            val status: Status
    )

    data class Data(
            val order_id: String,
            val order_sn: String
    )

    data class Status(
            val succeed: Int
    )
}
