/*
 * Declares onLoginResult with a nullable Boolean, so implementers must handle a null value.
 */
package com.quasatro.youbo.view

interface IWelcomeView {
    fun onLoginResult(result: Boolean?)
}
