/*
 * Carries a username and an integer gender for a quick setup request.
 */
package com.quasatro.youbo.network

data class QuickSetupReq(val username: String, val gender: Int)
