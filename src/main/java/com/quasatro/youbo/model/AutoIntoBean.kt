package com.quasatro.youbo.model

class AutoIntoBean {

    class MainData
}
