package com.quasatro.youbo.model

class CategorySearchBean {

    class Children

    data class Data(
        var data: Data = Data(),
        var name: String = "",
        var ischecked: String = ""
    )

    data class MainData(
        var data: Data = Data()
    )
}
