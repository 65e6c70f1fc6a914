/*
 * Click callback that passes two strings, named first and second.
 */
package com.quasatro.youbo.view

interface IClikSecondView {
    fun onClik(first : String, second : String)
}
