/*
 * Wraps the WeChat open SDK for sharing, profile authorisation and sign-in. Every entry point
 * builds a fresh IWXAPI through api, which also registers the app id. Shares go out through send,
 * which records each accepted transaction's scene and link in sentShares; handleShareResponse
 * later removes that entry and reports the outcome. requestProfileAuth keeps its callback in
 * pendingAuth until handleAuthResponse passes it the code, so only one profile request can be
 * pending at a time.
 */
package com.quasatro.youbo.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quasatro.youbo.R
import com.quasatro.youbo.api.RetrofitClient
import com.quasatro.youbo.network.BaseResponse
import com.quasatro.youbo.network.ReportAppShareReq
import com.quasatro.youbo.utils.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * WeChat open SDK entry: sharing web pages and mini-program cards, and the profile authorisation
 * whose code the backend turns into the WeChat nickname and avatar. The app id is the string
 * resource wechat_app_id.
 */
object WeChatShareHelper {

    /** Thumbnails above this size are refused by WeChat. */
    private const val THUMB_LIMIT = 32 * 1024

    /**
     * Holds the callback of the latest profile request; a newer request replaces it, and it is
     * cleared once answered or when sending fails.
     */
    private var pendingAuth: ((code: String?, errCode: Int) -> Unit)? = null

    /** Transaction of each share sent -> its scene name and link, until WeChat answers it. */
    private val sentShares = HashMap<String, Pair<String, String>>()

    /**
     * Maps a scene constant to the name reported to the backend; any scene other than timeline or
     * favourite is reported as wechat_session.
     */
    private fun sceneName(scene: Int) = when (scene) {
        SendMessageToWX.Req.WXSceneTimeline -> "wechat_timeline"
        SendMessageToWX.Req.WXSceneFavorite -> "wechat_favorite"
        else -> "wechat_session"
    }

    /**
     * Only requests the SDK accepted are recorded, keyed by transaction.
     */
    private fun send(api: IWXAPI, req: SendMessageToWX.Req, url: String): Boolean =
        api.sendReq(req).also { if (it) sentShares[req.transaction] = sceneName(req.scene) to url }

    /**
     * Each call creates and registers a new IWXAPI; no instance is cached.
     */
    private fun api(context: Context): IWXAPI {
        val appId = context.getString(R.string.wechat_app_id)
        return WXAPIFactory.createWXAPI(context.applicationContext, appId, true).also { it.registerApp(appId) }
    }

    /**
     * Any exception from the SDK counts as not installed.
     */
    fun isWeChatInstalled(context: Context): Boolean = runCatching { api(context).isWXAppInstalled }.getOrDefault(false)

    /** Asks WeChat for a user-info authorisation; [callback] gets the code (null when refused) and WeChat's error code. */
    fun requestProfileAuth(activity: Activity, callback: (code: String?, errCode: Int) -> Unit): Boolean {
        val api = api(activity)
        if (!api.isWXAppInstalled) return false
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "youbo_profile_" + System.currentTimeMillis()
        }
        // The callback is stored before sendReq so it is already in place when the answer comes
        // back; a refused send clears it again.
        pendingAuth = callback
        val sent = api.sendReq(req)
        if (!sent) pendingAuth = null
        return sent
    }

    /** The state of a sign-in request: its answer goes to the login screen ([LoginActivity.EXTRA_WECHAT_CODE]). */
    const val LOGIN_STATE = "youbo_wechat_login"

    /** Asks WeChat to sign the user in; false when WeChat is missing or refuses the request. */
    fun requestLogin(context: Context): Boolean {
        val api = api(context)
        if (!api.isWXAppInstalled) return false
        // No callback is stored here; this request is marked only by its fixed state.
        return api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = LOGIN_STATE
        })
    }

    fun handleWxIntent(activity: Activity, intent: Intent?, handler: IWXAPIEventHandler) {
        val handled = runCatching { api(activity).handleIntent(intent, handler) }.getOrDefault(false)
        // When the SDK does not handle the intent, or throws, the hosting activity is finished.
        if (!handled) activity.finish()
    }

    fun handleAuthResponse(resp: SendAuth.Resp) {
        // The callback is taken and cleared before it is called, so a second answer, or one with
        // no pending request, is dropped.
        val callback = pendingAuth ?: return
        pendingAuth = null
        // A code is passed only on ERR_OK; for example, a cancel by the user passes null together
        // with ERR_USER_CANCEL.
        callback(resp.code?.takeIf { resp.errCode == BaseResp.ErrCode.ERR_OK }, resp.errCode)
    }

    /** Shows WeChat's answer to a share and reports it to app/user/reportAppShare. */
    fun handleShareResponse(context: Context, resp: BaseResp) {
        val (text, result) = when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> "分享成功" to "success"
            BaseResp.ErrCode.ERR_USER_CANCEL -> "已取消分享" to "cancel"
            else -> "分享失败" to "fail"
        }
        ToastUtils.showToast(context, text)
        // Removing the entry keeps sentShares from growing; an unknown transaction is reported as
        // wechat_session with an empty link.
        val (scene, url) = sentShares.remove(resp.transaction) ?: ("wechat_session" to "")
        RetrofitClient.api.reportAppShare(
            ReportAppShareReq(scene, result, resp.errCode, shareUrl = url, appVersion = RetrofitClient.installedVersionNameForRequests())
        ).enqueue(object : Callback<BaseResponse<Map<String, Any?>>> {
            override fun onResponse(call: Call<BaseResponse<Map<String, Any?>>>, response: Response<BaseResponse<Map<String, Any?>>>) {}
            override fun onFailure(call: Call<BaseResponse<Map<String, Any?>>>, t: Throwable) {}
        })
    }

    /** Sends a mini-program card; false when WeChat is missing or refuses the request. */
    fun shareMiniProgram(
        context: Context,
        scene: Int,
        username: String,
        path: String,
        title: String,
        desc: String,
        thumbResId: Int,
        webpageUrl: String,
    ): Boolean {
        val api = api(context)
        if (!api.isWXAppInstalled) return false
        val mini = WXMiniProgramObject().apply {
            this.webpageUrl = webpageUrl
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            userName = username
            this.path = path
        }
        val message = WXMediaMessage(mini).apply {
            this.title = title
            description = desc
            // A resource that fails to decode leaves the card without a thumbnail instead of
            // failing the share.
            BitmapFactory.decodeResource(context.resources, thumbResId)?.let { thumbData = thumbBytes(it) }
        }
        return send(api, SendMessageToWX.Req().apply {
            transaction = "miniProgram" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }, webpageUrl)
    }

    fun shareWebpageSend(
        scene: Int,
        api: IWXAPI,
        url: String,
        title: String,
        description: String,
        context: Context,
        thumbBitmap: Bitmap?,
    ): Boolean {
        // Unlike shareMiniProgram, this method takes the caller's IWXAPI and shows a toast when
        // WeChat is missing.
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast(context, "未安装微信")
            return false
        }
        val message = WXMediaMessage(WXWebpageObject().apply { webpageUrl = url }).apply {
            this.title = title
            this.description = description
            thumbBitmap?.let { thumbData = thumbBytes(it) }
        }
        return send(api, SendMessageToWX.Req().apply {
            transaction = "webpage" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }, url)
    }

    private fun thumbBytes(source: Bitmap): ByteArray {
        // Scales the image to 150 px wide and keeps its aspect ratio, so a 600×400 source becomes
        // 150×100 (150*400/600); coerceAtLeast keeps a zero width from dividing by zero.
        val bitmap = Bitmap.createScaledBitmap(source, 150, 150 * source.height / source.width.coerceAtLeast(1), true)
        var quality = 90
        while (true) {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // Encodes at quality 90, 70, 50, 30 and then 10 until the JPEG fits THUMB_LIMIT; at
            // quality 10 the bytes are returned even if they are still too large.
            if (out.size() <= THUMB_LIMIT || quality <= 10) return out.toByteArray()
            quality -= 20
        }
    }
}
