package com.quasatro.youbo.model

class LogisticsBean {

    class MainData
}
