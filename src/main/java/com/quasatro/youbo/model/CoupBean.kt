/*
 * MainData wraps Data, whose Bonus keeps expired and unused as strings, beside a Status with
 * integer succeed; every field is var.
 */
package com.quasatro.youbo.model

class CoupBean {

    data class MainData(
            var data: Data,
            var status: Status
    )

    data class Data(
            var bonus: Bonus
    )

    data class Bonus(
            var expired: String,
            var unused: String
    )

    data class Status(
            var succeed: Int
    )
}
