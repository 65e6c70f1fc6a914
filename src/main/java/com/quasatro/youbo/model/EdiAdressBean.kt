package com.quasatro.youbo.model

class EdiAdressBean {

    class MainData
}
