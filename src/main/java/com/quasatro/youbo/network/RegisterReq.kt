/*
 * Bundles registration credentials, phone verification code, platform ID, gender and an optional
 * device token.
 */
package com.quasatro.youbo.network

data class RegisterReq(val username: String, val password: String, val phone: String, val verificationCode: String, val platformID: Int, val deviceToken: String? = null, val gender: Int)
