package com.quasatro.youbo.model

class LiveInfoBean {

    data class Good(
        var goods_img: String = ""
    )

    class MainData
}
