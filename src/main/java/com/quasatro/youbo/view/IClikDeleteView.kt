/*
 * Click callback that passes a string id and an adapter position.
 */
package com.quasatro.youbo.view

interface IClikDeleteView {
    fun onClik(id : String, adapterPosition: Int)
}
