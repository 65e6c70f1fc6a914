package com.quasatro.youbo.model

class StatusBean {

    class MainData
}
