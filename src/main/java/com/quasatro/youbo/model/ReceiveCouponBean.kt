package com.quasatro.youbo.model

class ReceiveCouponBean {

    class MainData
}
