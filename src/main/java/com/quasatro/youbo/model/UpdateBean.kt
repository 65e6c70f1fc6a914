package com.quasatro.youbo.model

class UpdateBean {

    class MainData
}
