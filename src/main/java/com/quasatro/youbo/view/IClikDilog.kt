/*
 * Click callback that passes only an integer named item.
 */
package com.quasatro.youbo.view

interface IClikDilog {
    fun onClik(item : Int)
}
