package com.quasatro.youbo.model

class AreaDataEntity {

    class DataBean {

        class ChildBeanXX
    }
}
