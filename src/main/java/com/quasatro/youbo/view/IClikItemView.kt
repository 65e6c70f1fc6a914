/*
 * Click callback that passes an integer item, the same shape as IClikDilog.
 */
package com.quasatro.youbo.view

interface IClikItemView {
    fun onClik(item : Int)
}
