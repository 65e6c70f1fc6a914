/*
 * Click callback that passes a price as a string and an isalipay flag.
 */
package com.quasatro.youbo.view

interface IClikOrderView {
    fun onClik(price : String, isalipay : Boolean)
}
