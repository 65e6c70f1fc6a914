package com.quasatro.youbo.model

class IMKITBean {

    class MainData
}
