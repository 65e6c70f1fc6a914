package com.quasatro.youbo.utils.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.quasatro.youbo.R

/**
 * The withdrawal password dialog: a password field with cancel, confirm and "set password"; the taps go to
 * [listener], which reads [editTextPassWord].
 */
class PassWrodDialog(context: Context, themeResId: Int, listener: View.OnClickListener) : Dialog(context, themeResId) {
    val editTextPassWord: EditText

    init {
        setContentView(R.layout.dialog_pass_word)
        editTextPassWord = findViewById(R.id.editTextPassWord)
        findViewById<View>(R.id.tv_dilog_cancel).setOnClickListener(listener)
        findViewById<View>(R.id.tv_dilog_confirm).setOnClickListener(listener)
        findViewById<View>(R.id.tv_seting_password).setOnClickListener(listener)
    }
}
