package com.quasatro.youbo.network

/**
 * 校验手机号是否已注册（app/checkPhoneNumber）；isLogin 为 false 表示注册页发起。
 */
data class CheckPhoneReq(val phoneNumber: String, val isLogin: Boolean)
