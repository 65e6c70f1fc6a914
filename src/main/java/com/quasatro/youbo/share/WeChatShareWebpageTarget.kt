/*
 * Acts as a Glide bitmap target whose load outcome sends a WeChat webpage share through
 * WeChatShareHelper.shareWebpageSend, passing the constructor fields unchanged in both cases and
 * the loaded bitmap on success or null on failure.
 */
package com.quasatro.youbo.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 通过 Glide 异步加载缩略图，加载完成（成功或失败）后再向微信发送网页分享。
 */
class WeChatShareWebpageTarget(
    private val scene: Int,
    private val api: IWXAPI,
    private val url: String,
    private val title: String,
    private val description: String,
    private val context: Context
) : CustomTarget<Bitmap>() {
    /**
     * Glide hands over the loaded bitmap here, and passing it as thumbBitmap gives the shared page
     * its thumbnail.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        WeChatShareHelper.shareWebpageSend(
            scene = scene,
            api = api,
            url = url,
            title = title,
            description = description,
            context = context,
            thumbBitmap = resource
        )
    }

    /**
     * Without this override a failed thumbnail load would leave the share unsent, because the
     * success callback is the only other place that sends.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // 缩略图加载失败也发送，无缩略图
        WeChatShareHelper.shareWebpageSend(
            scene = scene,
            api = api,
            url = url,
            title = title,
            description = description,
            context = context,
            thumbBitmap = null
        )
    }

    /**
     * The target keeps no field referencing the bitmap, so clearing needs no cleanup here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
