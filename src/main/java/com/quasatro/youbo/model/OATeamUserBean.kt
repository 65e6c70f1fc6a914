package com.quasatro.youbo.model

class OATeamUserBean {

    class MainData
}
