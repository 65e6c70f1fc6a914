/*
 * MainData pairs an Int code with a Data whose lowest is a Double, default 0.0.
 */
package com.quasatro.youbo.model

class CashWithDrawlPriceBean {

    data class Data(
        var lowest: Double = 0.0
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )
}
