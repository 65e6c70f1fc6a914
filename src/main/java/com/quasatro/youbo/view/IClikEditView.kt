/*
 * Click callback that passes a single string named info.
 */
package com.quasatro.youbo.view

interface IClikEditView {
    fun onClik(info : String)
}
