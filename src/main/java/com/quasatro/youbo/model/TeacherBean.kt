package com.quasatro.youbo.model

class TeacherBean {

    class MainData
}
