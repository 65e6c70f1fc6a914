/*
 * Login result whose token and userID are nullable, so callers must null-check.
 */
package com.quasatro.youbo.network

data class LoginInfo(val token: String?, val userID: String?)
