/*
 * Pairs an SMS code with confirmation text for deleting an account.
 */
package com.quasatro.youbo.network

data class DeleteAccountReq(
    val smsCode: String,
    val confirmText: String
)
