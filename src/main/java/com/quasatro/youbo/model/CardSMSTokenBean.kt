/*
 * MainData pairs an Int code with a Data carrying one token string.
 */
package com.quasatro.youbo.model

class CardSMSTokenBean {

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )

    data class Data(
        var token: String = ""
    )
}
