package com.quasatro.youbo.model

class ChangeInviationBean {

    class MainData
}
