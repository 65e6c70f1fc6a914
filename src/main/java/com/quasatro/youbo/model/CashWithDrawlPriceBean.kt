package com.quasatro.youbo.model

class CashWithDrawlPriceBean {

    data class Data(
        var lowest: String = ""
    )

    data class MainData(
        var code: Int = 0,
        var data: Data = Data()
    )
}
