package com.quasatro.youbo.utils.view.viewutil

/**
 * The callbacks of the older screens' confirm dialogs (see ViewUtil.someOneDialog).
 */
object ShowDialogUtil {
    interface OkBackClickListener {
        /** The user confirmed. */
        fun OkBack()
    }
}
