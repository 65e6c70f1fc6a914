/*
 * Shows a two-button dialog with the given message and records in isDilogShow whether it is up.
 * Confirm dismisses it and passes control to the caller's callback. Cancel dismisses it, clears
 * stored user info through UserInfoHelper and starts MainActivity.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.view.IClikView

class IMLoginUtil {

    var isDilogShow: Boolean = false

    fun setResetLogin(activity: Activity, message: String, resetLoginClik: IClikView) {
        // Created up front so the cancel handler can clear user info later.
        val userInfo = UserInfoHelper(activity)
        val dialog = CustomBaseDialog(activity)
        dialog.setYesColor(ContextCompat.getColor(activity, R.color.color_f3))
        dialog.setnOColor(ContextCompat.getColor(activity, R.color.color_f3))
        dialog.content = message
        dialog.setYes("继续登录")
        dialog.setNo("取消")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                // The flag is reset before dismissing, so it is already false when the callback
                // runs.
                isDilogShow = false
                dialog.dismiss()
                resetLoginClik.onClik()
            }

            override fun setNoOnclick() {
                isDilogShow = false
                dialog.dismiss()
                userInfo.cleanUserInfo()
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
            }
        })
        dialog.show()
        // Set after show(); each button handler sets it back to false.
        isDilogShow = true
    }

}
