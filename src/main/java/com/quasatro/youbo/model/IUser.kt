package com.quasatro.youbo.model

/**
 * A user's sign-in name and password, and whether a pair typed in matches them.
 */
interface IUser {
    fun getUsername(): String

    fun getPWD(): String

    fun checkLoginVisible(username: String, pwd: String): Boolean
}
