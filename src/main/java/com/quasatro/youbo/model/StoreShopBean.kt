package com.quasatro.youbo.model

class StoreShopBean {

    data class GoodsInfo(
        var goods_id: String = ""
    )

    class MainData
}
