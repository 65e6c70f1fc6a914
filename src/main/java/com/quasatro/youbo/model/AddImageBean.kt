package com.quasatro.youbo.model

class AddImageBean {

    class MainData
}
