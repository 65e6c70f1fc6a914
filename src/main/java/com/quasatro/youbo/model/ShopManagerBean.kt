package com.quasatro.youbo.model

class ShopManagerBean {

    class MainData
}
