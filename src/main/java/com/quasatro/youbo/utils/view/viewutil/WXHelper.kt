/*
 * Wraps the WeChat open SDK for login and sharing. ShareMini, ShareWechat and ShareImage show a
 * progress dialog and download an image on the io scheduler. Each then passes the bitmap to a
 * builder, which wraps it in a WXMediaMessage inside a SendMessageToWX.Req and sends it. Where a
 * scene code is taken, 1 means chat session and 2 means timeline. wxSharePic shares a local file
 * path without downloading.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.BitmapUtils
import com.quasatro.youbo.utils.tool.ImageUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import io.reactivex.schedulers.Schedulers

class WXHelper {


    /**
     * Fixed description that ShareMini passes to every mini-program share.
     */
    val descriptionName = "小程序描述"//小程序描述

    /**
     * Shared by all share calls: each call replaces it with a new dialog, and the callbacks
     * dismiss whichever dialog it holds at that moment.
     */
    var progressDialog: CustomProgressDialog? = null

    /**
     * Starts WeChat authorization for the user-info scope; the result arrives asynchronously,
     * outside this method.
     */
    fun loginWeixin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // WeChat echoes the state back in the auth response, so the handler can match it.
        req.state = "app_wechat"
        BaseApplication.app!!.wxapi!!.sendReq(req)
    }

    /**
     * 微信分享
     * @param activity 启动Activity
     * @param goodsthumb 分享缩略图地址 小程序可见
     * @param goodsUrl 分享地址 小程序不可见
     * @param goodsName 小程序title
     * @param minipath 小程序路径
     * @param MiniIDName 小程序ID
     */
    fun ShareMini(activity: Activity, goodsthumb: String, goodsUrl: String, goodsName: String, minipath: String, MiniIDName: String) {
        // The dialog is shown before the download starts and is dismissed in both the success and
        // the error branch.
        progressDialog = CustomProgressDialog(activity)
        progressDialog!!.show()
        BitmapUtils.RxDownUrlToBmp(activity, goodsthumb)//RX方式
                .subscribeOn(Schedulers.io())
                .subscribe({ bitmap ->
                    shareToWeChatMiniProgram(activity, goodsUrl, goodsName, descriptionName, MiniIDName, minipath, bitmap)
                    progressDialog!!.dismiss()
                }, { progressDialog!!.dismiss() })
    }

    //启动微信分享页面
    //scene 1: 通过好友分享出去,  2:分享到朋友圈
    fun ShareWechat(activity: Activity, goodsImageUrl: String, url: String, title: String, description: String, scene: Int) {
        progressDialog = CustomProgressDialog(activity)
        progressDialog!!.show()
        BitmapUtils.RxDownUrlToBmp(activity, goodsImageUrl)//RX方式
                .subscribeOn(Schedulers.io())
                .subscribe({ bitmap ->
                    activity.runOnUiThread {
                        // subscribeOn moves the download to an io thread, so the share and the
                        // dismissal are posted back to the UI thread.
                        shareToWeChatWithWebpage(activity, url, title, description, scene, bitmap)
                        progressDialog!!.dismiss()
                    }
                }, { progressDialog!!.dismiss() })
    }

    @SuppressLint("CheckResult")
    fun ShareImage(activity: Activity, ImageUrl: String,scene: Int) {
        progressDialog = CustomProgressDialog(activity)
        progressDialog!!.show()
        // Uses the NoZIP download because this bitmap becomes the shared image itself, not a
        // thumbnail.
        BitmapUtils.RxDownUrlToBmp_NoZIP(activity, ImageUrl)//RX方式
                .subscribeOn(Schedulers.io())
                .subscribe({ bitmap ->
                    activity.runOnUiThread {
                        shareIMG(activity, bitmap, scene)
                        progressDialog!!.dismiss()
                    }
                }, { progressDialog!!.dismiss() })
    }

    /**
     * 微信网页分享
     * @param context 上下文
     * @param url 分享的链接url
     * @param title 分享的title
     * @param description 分享的描述信息
     * @param scene  1  通过好友分享出去  2 分享到朋友圈
     * @param bitmap 分享的小图标
     */
    fun shareToWeChatWithWebpage(context: Context, url: String, title: String, description: String, scene: Int, bitmap: Bitmap) {
        // Returns early with a toast when WeChat is not installed, so no request is built or sent.
        if (!BaseApplication.app!!.wxapil.isWXAppInstalled) {
            ToastCommonUtils.showCommonToast(context.applicationContext, "" + context.resources.getString(R.string.weixinUnInstall))
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.mediaObject = webpage
        msg.title = title
        // An empty description is replaced by a fixed default sentence, so the card always has
        // text.
        msg.description = if (StringUtils.isEmpty(description)) "听说只有长得好看的人才能看到这条分享哦~" else description
        msg.thumbData = ImageUtils.bmpToByteArray(context, bitmap, true)
        val req = SendMessageToWX.Req()
        // The millisecond timestamp serves as the transaction ID, which lets the response be
        // matched to this request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // Example: scene 1 sends to a chat session and scene 2 to the timeline, while scene 3
        // matches neither branch and leaves req.scene at its default.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        BaseApplication.app!!.wxapil.sendReq(req)
    }

    /**
     * 微信小程序分享
     * @param context 上下文
     * @param webpageurl 分享的链接url
     * @param title 分享的title
     * @param description 分享的描述信息
     * @param miniIDName 小程序ID
     * @param path 分享的小程序地址
     * @param bmp 分享的图片
     */
    private fun shareToWeChatMiniProgram(context: Context, webpageurl: String, title: String, description: String, miniIDName: String, path: String, bmp: Bitmap) {
        //小程序兼容低版本网页链接
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = webpageurl//分享的链接
        miniProgramObj.userName = miniIDName
        miniProgramObj.path = path//分享的小程序地址
        val msg = com.tencent.mm.opensdk.modelmsg.WXMediaMessage(miniProgramObj)
        msg.mediaObject = miniProgramObj
        //小程序消息title
        msg.title = title
        //小程序消息desc
        msg.description = if (TextUtils.isEmpty(description)) "听说只有长得好看的人才能看到这条分享哦~" else description
        msg.thumbData = ImageUtils.bmpToByteArray(context, bmp, true)
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // Mini-program cards go only to a chat session, because this builder takes no scene
        // choice.
        req.scene = SendMessageToWX.Req.WXSceneSession
        BaseApplication.app!!.wxapil.sendReq(req)
    }

    /**
     * 微信 分享图片
     */
    fun shareIMG(activity: Activity, bmp: Bitmap, scene: Int) {
        // Embeds the bitmap directly and sets no thumbnail or transaction, unlike the other
        // builders.
        val imageObject = WXImageObject(bmp)
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        req.message = msg
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        BaseApplication.app!!.wxapil.sendReq(req)
    }

    /**
     * 微信 分享图片
     */
    fun wxSharePic(fileImage: String, scene: Int) {
        // Refers to the image by file path rather than embedding bitmap data, so the file must
        // exist at that path.
        val imageObject = WXImageObject()
        imageObject.imagePath = fileImage
        val msg = WXMediaMessage()
        msg.mediaObject = imageObject
        val req = SendMessageToWX.Req()
        req.transaction = "imge" + System.currentTimeMillis()
        req.message = msg
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        BaseApplication.app!!.wxapil.sendReq(req)
    }
}
