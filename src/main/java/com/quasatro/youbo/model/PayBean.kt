/*
 * MainData pairs a Status with Data holding only the prepay string.
 */
package com.quasatro.youbo.model

class PayBean {


    data class MainData(
        val `data`: Data,
        val status: Status
    )

    data class Data(
        val prepay: String
    )



}
