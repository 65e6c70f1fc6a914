/*
 * Click callback that takes no arguments and returns nothing.
 */
package com.quasatro.youbo.view

interface IClikView {
    fun onClik()
}
