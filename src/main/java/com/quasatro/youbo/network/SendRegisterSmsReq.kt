package com.quasatro.youbo.network

/** 注册页发送验证码（GeeTest 与登录一致） */
data class SendRegisterSmsReq(
    val phoneNumber: String,
    val captchaId: String,
    val lot_number: String,
    val captcha_output: String,
    val pass_token: String,
    val gen_time: String
)
