package com.quasatro.youbo.model

class AboutUsBean {

    class MainData
}
