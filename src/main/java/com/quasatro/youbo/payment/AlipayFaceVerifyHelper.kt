/*
 * Wraps the Alipay face-verification SDK. init sets the SDK up once, and only after privacy
 * consent, using a volatile flag that is checked again under a lock. startInAppFaceVerify calls
 * init itself and starts the service with the trimmed certifyId. It then normalises the response's
 * status and message keys, remaps an init-failure 6004 to 4001, and hands the result to the caller
 * on the UI thread. The other functions sort those status strings into a message, a retry with a
 * new certifyId, a result query or a rate-limit path.
 */
package com.quasatro.youbo.payment

import android.app.Activity
import android.app.Application
import com.alipay.mobile.android.verify.sdk.MPVerifyService
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback
import com.quasatro.youbo.utils.FileLogger
import com.quasatro.youbo.utils.PrivacyConsent

/**
 * 支付宝人脸识别 SDK（mpaas）封装。
 *
 * 本类用于在 App 内完成刷脸。
 */
object AlipayFaceVerifyHelper {

    private const val TAG = "AlipayFaceVerify"

    /**
     * Volatile so that the lock-free reads in init and startInAppFaceVerify see the true written
     * inside the lock.
     */
    @Volatile
    private var initialized = false

    /** 用户同意隐私政策后才初始化 mpaas */
    fun init(application: Application) {
        if (initialized) return
        if (!PrivacyConsent.hasAgreed(application)) {
            FileLogger.i(TAG, "skip init: privacy not agreed yet")
            return
        }
        // Both checks repeat under the lock because another thread may have finished setup, or
        // consent may have changed, since the first read. The flag is set only after all three SDK
        // calls return.
        synchronized(this) {
            if (initialized) return
            if (!PrivacyConsent.hasAgreed(application)) return
            MPVerifyService.setup(application)
            ServiceFactory.init(application)
            MPVerifyService.markUserAgreedPrivacyPolicy(application)
            initialized = true
            FileLogger.i(TAG, "MPVerifyService initialized after privacy consent")
        }
    }

    /**
     * 拉起 SDK 进行 App 内人脸识别。
     *
     * 结果在主线程通过 [onResult] 回调；6004 且消息表示初始化失败时按 4001 回调。
     */
    fun startInAppFaceVerify(
        activity: Activity,
        certifyId: String,
        onResult: (resultStatus: String, message: String?) -> Unit,
    ) {
        // Runs on every start, so consent given after launch takes effect here; once the SDK is
        // initialised, the call does nothing.
        init(activity.application)
        if (!initialized) {
            FileLogger.e(TAG, "face verify blocked: SDK not initialized (privacy not agreed?)")
            // This failure is reported synchronously on the calling thread rather than posted to
            // the UI thread, and the SDK is never contacted.
            onResult("4001", "请先同意隐私政策后再进行人脸认证")
            return
        }
        MPVerifyService.markUserAgreedPrivacyPolicy(activity.applicationContext)
        val paramMap = hashMapOf<String, String>(
            "bizCode" to FACE_SDK,
            "certifyId" to certifyId.trim(),
        )
        FileLogger.d(TAG, "SDK start certifyId=$certifyId bizCode=$FACE_SDK")
        ServiceFactory.create(activity)
            .useActivity(activity)
            .build()
            .startService(
                paramMap,
                object : ICallback {
                    override fun onResponse(response: Map<String, String>?) {
                        // A null response becomes an empty map. The status then falls through all
                        // three keys to an empty string, and userFacingMessage uses its default
                        // text.
                        val resp = response.orEmpty()
                        var resultStatus = resp["resultStatus"]
                            ?: resp["code"]
                            ?: resp["result_status"]
                            ?: ""
                        val resultMessage = resp["resultMessage"]
                            ?: resp["message"]
                            ?: resp["reason"]
                        // Example: status 6004 with the message " InitFail " normalises to
                        // "initfail", so the caller gets 4001. shouldRefreshCertify accepts that
                        // code and isRateLimited rejects it.
                        if (resultStatus == "6004" && isInitFailureMessage(resultMessage)) {
                            resultStatus = "4001"
                        }
                        FileLogger.d(
                            TAG,
                            "SDK onResponse status=$resultStatus message=$resultMessage raw=$resp certifyId=$certifyId",
                        )
                        // 切到主线程交付结果
                        activity.runOnUiThread {
                            onResult(resultStatus, resultMessage)
                        }
                    }
                },
            )
    }

    /** 消息是否表示 SDK 初始化失败（initfail / z1114） */
    internal fun isInitFailureMessage(rawMessage: String?): Boolean {
        // A null or blank message yields an empty string and so returns false; matching ignores
        // case and surrounding spaces.
        val msg = rawMessage?.trim().orEmpty().lowercase()
        return msg.contains("initfail") || msg.contains("z1114")
    }

    /** 结果码是否代表用户完成了刷脸采集 */
    fun isFaceCaptureComplete(resultStatus: String): Boolean =
        resultStatus == ResultCode.SUCC

    /** 用户主动取消（6001） */
    fun isUserCancelled(resultStatus: String): Boolean =
        resultStatus == ResultCode.USER_CANLCEL

    /** 统一获取用户友好的错误提示 */
    fun userFacingMessage(resultStatus: String, rawMessage: String?): String {
        val msg = rawMessage?.trim().orEmpty()
        val lower = msg.lowercase()
        // Order matters: the first branch fires for any status whose message contains initfail.
        // For example, 6002 with an initFail message gets the init text, not the network text. The
        // other branches show the trimmed SDK message when it is non-blank and fall back to fixed
        // text otherwise.
        return when {
            resultStatus == ResultCode.NOT_SUPPORT ||
                lower.contains("initfail") ->
                "人脸认证初始化失败。请点「重新刷脸」获取新流水；若多次失败，请 30 分钟后再试或重启 App"
            resultStatus == ResultCode.USER_CANLCEL -> msg.ifBlank { "已取消人脸认证" }
            resultStatus == ResultCode.NET_ERROR -> msg.ifBlank { "网络异常，请检查网络后重试" }
            resultStatus == ResultCode.ZIM_USER_FAIL ->
                if (lower.contains("initfail")) {
                    "人脸认证初始化失败次数过多，请 30 分钟后再试，或重启 App 后重新发起"
                } else {
                    msg.ifBlank { "刷脸次数过多或失败过多，请稍后再试（建议 30 分钟后再试）" }
                }
            resultStatus == ResultCode.SYSTEM_ERROR -> msg.ifBlank { "系统异常，请稍后重试" }
            resultStatus == ResultCode.EXCEED_REQUEST_LIMIT -> msg.ifBlank { "服务繁忙，请稍后再试" }
            resultStatus == ResultCode.FACE_VERIFY_FAIL -> msg.ifBlank { "本次刷脸未通过，请重试" }
            resultStatus == ResultCode.CAMERA_PERMISSION_DENIED ->
                msg.ifBlank { "未授予摄像头权限，请在系统设置中允许" }
            resultStatus == ResultCode.CAMERA_OPEN_FAIL ->
                msg.ifBlank { "无法启动摄像头，请检查设备或重启后重试" }
            else -> msg.ifBlank { "人脸认证未完成（${resultStatus}），请稍后重试" }
        }
    }

    /** 是否需要换新的 certifyId 后重新发起 */
    fun shouldRefreshCertify(resultStatus: String, rawMessage: String?): Boolean =
        resultStatus == ResultCode.NOT_SUPPORT || resultStatus == ResultCode.ZIM_INIT_FAIL ||
            isInitFailureMessage(rawMessage)

    /** 6002/6003/6005 等可以直接进入「查询结果」环节的失败码 */
    fun shouldOfferResultQuery(resultStatus: String): Boolean =
        resultStatus in setOf(
            ResultCode.NET_ERROR,
            ResultCode.FACE_VERIFY_FAIL,
            ResultCode.EXCEED_REQUEST_LIMIT,
        )

    /** 6004：刷脸次数或失败次数过多 */
    fun isRateLimited(resultStatus: String): Boolean =
        resultStatus == ResultCode.ZIM_USER_FAIL

    /** 业务码 */
    private const val FACE_SDK = "FACE_SDK"

    /** Verify SDK onResponse 中 resultStatus 字段对应的常量。 */
    private object ResultCode {
        /**
         * Compared as strings against the values the SDK puts in its response map.
         */
        const val SUCC = "9000"
        const val USER_CANLCEL = "6001"
        const val NET_ERROR = "6002"
        const val FACE_VERIFY_FAIL = "6003"
        /** 刷脸次数或失败次数过多 */
        const val ZIM_USER_FAIL = "6004"
        const val EXCEED_REQUEST_LIMIT = "6005"
        const val ZIM_INIT_FAIL = "1001"
        /** 初始化失败或 SDK 未初始化 */
        const val NOT_SUPPORT = "4001"
        const val SYSTEM_ERROR = "4000"
        const val CAMERA_PERMISSION_DENIED = "4002"
        const val CAMERA_OPEN_FAIL = "4003"
    }
}
