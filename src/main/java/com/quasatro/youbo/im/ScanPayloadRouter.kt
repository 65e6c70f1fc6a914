/*
 * Sends scanned text to one of four places, chosen by a case-insensitive prefix: the group join
 * sheet, the desktop login confirmation screen, a server lookup for user codes, or otherwise the
 * add-friend search with a parsed query. handle is the entry point. It trims the text, drops empty
 * text, and ignores a repeat of the same text within two seconds, using the shared lastPayload and
 * lastHandledAtMs fields.
 */
package com.quasatro.youbo.im

import android.content.Context
import android.net.Uri
import com.quasatro.youbo.AddFriendSearchActivity
import com.quasatro.youbo.DesktopLoginConfirmActivity
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.ui.group.GroupQrJoinSheet
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 统一处理扫码落地：群二维码、登录二维码、用户二维码、兜底搜索。
 * 内置重复扫码防抖：短时间内相同内容只处理一次。
 */
object ScanPayloadRouter {
    private const val TAG = "ScanPayloadRouter"
    const val GROUP_QR_PREFIX = "qrcode_group_"
    const val USER_QR_PREFIX = "qrcode_user_"
    const val DESKTOP_LOGIN_QR_PREFIX = "desktop_qr_"
    private const val LEGACY_GROUP_JOIN_PREFIX = "youbo://joingroup"

    /**
     * Repeat window measured with a strict less-than: the same text at 0 ms and 1500 ms is ignored
     * the second time, but at 2000 ms it is handled again.
     */
    private const val DUPLICATE_WINDOW_MS = 2_000L
    /**
     * Only handle reads and writes these; they hold the last text that was actually routed, so any
     * different text in between ends the suppression.
     */
    private var lastPayload: String? = null
    private var lastHandledAtMs: Long = 0L

    fun isGroupJoin(raw: String?): Boolean {
        // Null becomes empty and matches nothing; lowercasing lets "QRCODE_GROUP_1" match, since
        // every prefix is lowercase.
        val text = raw?.trim().orEmpty().lowercase()
        return text.startsWith(GROUP_QR_PREFIX) || text.startsWith(LEGACY_GROUP_JOIN_PREFIX)
    }

    fun isUserQr(raw: String?): Boolean {
        val text = raw?.trim().orEmpty().lowercase()
        return text.startsWith(USER_QR_PREFIX)
    }

    fun isDesktopLogin(raw: String?): Boolean {
        val text = raw?.trim().orEmpty().lowercase()
        return text.startsWith(DESKTOP_LOGIN_QR_PREFIX)
    }

    /** 从扫码文本解析 account 或 q（例如 youbo://addfriend?account=xxx） */
    fun parseScanTextToQuery(raw: String?): String {
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) return text

        val lower = text.lowercase()
        if (lower.startsWith("youbo://addfriend")) {
            try {
                val uri = Uri.parse(text)
                uri.getQueryParameter("account")?.let { return it }
                uri.getQueryParameter("q")?.let { return it }
            } catch (_: Exception) {}
        }
        return text
    }

    /**
     * @param applySource 进入添加好友页时使用，默认扫码来源。
     */
    fun handle(
        context: Context,
        raw: String?,
        applySource: String = "profile_search_qr"
    ) {
        val payload = raw?.trim().orEmpty()
        if (payload.isEmpty()) return

        val now = System.currentTimeMillis()
        if (payload == lastPayload && now - lastHandledAtMs < DUPLICATE_WINDOW_MS) {
            FileLogger.w(TAG, "忽略重复扫码结果: ${payload.take(32)}")
            return
        }
        // Ignored scans do not refresh the time, so scans at 0, 1500 and 2500 ms are handled,
        // ignored, then handled.
        lastPayload = payload
        lastHandledAtMs = now

        when {
            isGroupJoin(payload) -> {
                ToastUtils.showToast(context, "正在识别群二维码…")
                GroupQrJoinSheet.show(context, payload)
            }
            isDesktopLogin(payload) -> {
                ToastUtils.showToast(context, "正在识别登录二维码…")
                DesktopLoginConfirmActivity.start(context, payload)
            }
            isUserQr(payload) -> {
                ToastUtils.showToast(context, "正在识别二维码…")
                resolveUserQr(context, payload, applySource)
            }
            else -> AddFriendSearchActivity.start(context, parseScanTextToQuery(payload), applySource)
        }
    }

    private fun resolveUserQr(context: Context, qrContent: String, applySource: String) {
        // Runs on the main dispatcher so the toast and activity start happen on the UI thread
        // while the API call suspends.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = RetrofitClient.api.resolveUserQr(hashMapOf("qrContent" to qrContent))
                // If data is not a map, or account is missing, empty or not a string, the error
                // branch shows the server msg, or the default text if msg is null.
                val account = (response.body()?.data as? Map<*, *>)?.get("account") as? String
                // Needs HTTP success and the body code 10000 together.
                if (response.isSuccessful && response.body()?.code == 10000 && !account.isNullOrEmpty()) {
                    AddFriendSearchActivity.start(context, account, applySource)
                } else {
                    ToastUtils.showToast(context, response.body()?.msg ?: "二维码无效，请让对方重新出示")
                }
            } catch (e: Exception) {
                ToastUtils.showToast(context, "网络异常，请稍后重试")
            }
        }
    }
}
