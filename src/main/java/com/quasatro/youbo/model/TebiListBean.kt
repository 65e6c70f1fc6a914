package com.quasatro.youbo.model

class TebiListBean {

    class MainData
}
