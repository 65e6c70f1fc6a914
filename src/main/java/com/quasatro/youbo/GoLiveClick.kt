/*
 * Handles a go-live tap: fetches the gate result within 8 seconds, then shows at most one dialog
 * for the first check that fails. A failure whose message asks for phone verification leads to a
 * legacy verification prompt instead. goLiveBusy is reset on every path, including timeout and
 * error.
 */
package com.quasatro.youbo

import androidx.fragment.app.FragmentActivity
import com.quasatro.youbo.ui.widget.UboMsgDialog
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 「我来开播」点击：限时拉取开播校验结果，依次拦截 未开通主播 / 被封禁 / 已过期 / 未实名 / 已有在播间；
 * 失败且需要验证手机号时，引导去老系统验证。
 */
internal suspend fun AnchorPlazaFragment.runGoLiveClick(act: FragmentActivity) {
    try {
        // On timeout this returns with no dialog, and the finally block still clears the busy
        // flag.
        val g = withTimeoutOrNull(8_000) { goLiveGate() } ?: return
        handleGoLiveGate(g, act)
    } catch (e: Throwable) {
        handleGoLiveError(e, act)
    } finally {
        goLiveBusy = false
    }
}

/**
 * Checks run in this fixed order and the first match returns, so a non-anchor who is also banned
 * sees only the anchor dialog. Each blocked case first finishes the activity started with request
 * code 0x100b.
 */
private fun AnchorPlazaFragment.handleGoLiveGate(g: AnchorPlazaFragment.GoLiveGate, act: FragmentActivity) {
    if (!g.isAnchor) {
        act.finishActivity(0x100b)
        goLiveOpenAnchorDialog()
        return
    }
    if (g.isReported) {
        act.finishActivity(0x100b)
        goLiveAlert("直播受限", "您的直播权限已被封禁，如有疑问请联系客服。")
        return
    }
    if (g.isExpired) {
        act.finishActivity(0x100b)
        goLiveExpiredDialog()
        return
    }
    if (!g.isRealname) {
        act.finishActivity(0x100b)
        goLiveRealNameDialog()
        return
    }
    if (g.hasOpenRoom) {
        act.finishActivity(0x100b)
        goLiveConfirm("温馨提示", "您有视频正在直播中") {
            // Confirming does nothing when openRoomInfo is null.
            g.openRoomInfo?.let { info ->
                PlazaAnchorLiveRoomActivity.startFromExisting(act, info)
            }
        }
    }
}

private fun AnchorPlazaFragment.handleGoLiveError(e: Throwable, act: FragmentActivity) {
    val msg = e.message ?: "开播信息获取失败"
    // 错误信息提示需要验证手机号时，弹框引导去老系统验证
    val isExpire22 = msg.contains("手机号+验证码") || msg.contains("验证手机号")
    // Only messages containing either phrase get a dialog. Other failures show nothing from here.
    if (isExpire22) {
        act.finishActivity(0x100b)
        val dlg = UboMsgDialog(requireContext())
            .title("接通老系统功能（仅此一次）")
            .msg("开直播需要先接通老系统，验证一次手机号即可（长期有效，不会再提示）。现在去验证？")
            .left("取消")
            .right("去验证") { startLegacyVerify() }
        dlg.show()
    }
}
