package com.quasatro.youbo.model

class CashWithDrawlPriceBean {

    data class Data(
        var lowest: String = ""
    )

    data class MainData(
        var code: String = "",
        var data: Data = Data()
    )
}
