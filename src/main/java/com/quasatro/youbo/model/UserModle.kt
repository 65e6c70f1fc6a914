/*
 * Stores a username and password given at construction and implements IUser by returning them and
 * comparing candidate credentials against them.
 */
package com.quasatro.youbo.model

class UserModle(username:String,pwd:String):IUser{
    private var username:String = ""
    private var pwd:String = ""
    init {
        this.username = username
        this.pwd = pwd
    }

    override fun getUsername(): String {
        return username
    }

    override fun getPWD(): String {
        return pwd
    }

    /**
     * Both values must match exactly and case-sensitively; a mismatch in either returns false.
     */
    override fun checkLoginVisible(username: String, pwd: String): Boolean {
        return this.username.equals(username)&&this.pwd.equals(pwd)
    }
}
