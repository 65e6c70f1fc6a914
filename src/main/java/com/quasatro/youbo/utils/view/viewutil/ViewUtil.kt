package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Dialogs the older screens share.
 */
object ViewUtil {
    /**
     * A confirm dialog: [message] under [title], with [okText] (which calls [listener]) and a cancel button.
     * [type] 0 is the only kind the callers ask for.
     */
    @JvmStatic
    fun someOneDialog(type: Int, activity: Activity, title: String, okText: String, message: String,
                      listener: ShowDialogUtil.OkBackClickListener) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText) { dialog, _ ->
                dialog.dismiss()
                listener.OkBack()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
