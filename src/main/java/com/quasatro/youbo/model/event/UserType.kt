package com.quasatro.youbo.model.event

/**
 *description : 用户下一步操作总线
 **/
enum class UserType{
    /**
     * A when over this type is exhaustive with just these two entries.
     */
    LOGIN,//登陆页面
    BINDING;//绑定页面
}
