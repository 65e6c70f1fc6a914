/*
 * Declares a single callback, clikDelet, that passes one CommitOrderSecondBean.Goodlist item.
 */
package com.quasatro.youbo.view

import com.quasatro.youbo.model.CommitOrderSecondBean

interface OrderCommitClikView{
    fun clikDelet(item : CommitOrderSecondBean.Goodlist)
}
