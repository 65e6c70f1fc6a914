/*
 * Handles the dialog's "no" button by closing the dialog, clearing stored user info and starting
 * MainActivity from the last activity.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.content.Intent

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.MainActivity

/**
 * The Ref's element is read only on click, and it must be a CustomBaseTost or the cast throws.
 */
internal class NewLoginDialogListener(private val dilog: kotlin.jvm.internal.Ref.ObjectRef<*>) : CustomBaseTost.OnCustomDialogListener {
    override fun setNoOnclick() {
        (dilog.element as CustomBaseTost).dismiss()
        UserInfoHelper(BaseApplication.getLastActivity()).cleanUserInfo()
        val intent = Intent(BaseApplication.getLastActivity(), MainActivity::class.java)
        BaseApplication.getLastActivity().startActivity(intent)
    }
}
