package com.quasatro.youbo.model

class CardSMSTokenBean {

    class MainData
}
