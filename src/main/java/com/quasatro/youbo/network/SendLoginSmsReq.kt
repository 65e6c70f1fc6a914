/*
 * Request to send a login SMS, carrying the phone number and captcha results.
 */
package com.quasatro.youbo.network

data class SendLoginSmsReq(
    val phoneNumber: String,
    val captchaId: String,
    val lot_number: String,
    val captcha_output: String,
    val pass_token: String,
    val gen_time: String
)
