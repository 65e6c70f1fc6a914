/*
 * Declares a single callback, onCreateOrder, which takes no arguments and returns nothing.
 */
package com.quasatro.youbo.view

interface CommitOrderView {
    fun onCreateOrder()
}
