package com.quasatro.youbo.model

class ExpressListBean {

    class MainData
}
