package com.quasatro.youbo.utils.view

import android.content.Context
import android.widget.Toast

object ToastCommonUtils {
    /** A short toast of the message; nothing for an empty one. */
    fun showCommonToast(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) {
            Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
        }
    }
}
