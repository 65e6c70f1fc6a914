package com.quasatro.youbo

import com.quasatro.youbo.ui.widget.UboMsgDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LiveRoomActivity.withRealNameGate(startRechargeAfterPass: Boolean, onPass: () -> Unit) {
    if (withContext(Dispatchers.IO) { realNameVerified() }) {
        onPass()
        return
    }
    // Unverified users never reach onPass; the dialog only offers the verification screen, and
    // recharge picks its wording.
    UboMsgDialog(this)
        .title("提示")
        .msg(if (startRechargeAfterPass) "暂时无法充值，请实名认证后再充值" else "暂无打赏权限，请实名认证后再打赏")
        .left("取消")
        .right("去认证") {
            giftDialog?.dismiss()
            RealNameListActivity.start(this, 4301)
        }
        .show()
}
