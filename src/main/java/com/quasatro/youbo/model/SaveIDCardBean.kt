package com.quasatro.youbo.model

class SaveIDCardBean {

    class MainData
}
