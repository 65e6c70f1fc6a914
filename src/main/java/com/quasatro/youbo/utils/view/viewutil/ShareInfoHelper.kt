/*
 * Runs the share flow for one goods, brand or ad item from an Activity: a network check and a
 * storage-permission request come first, then a share popup whose rows are shown or hidden by
 * shareType and the user type. Every popup button routes to onClick, which either posts a request
 * through APINewPresenter tagged with a request code, or starts downloading media. onMsgResult
 * parses each reply with Gson by that code and passes its fields to WXHelper or to a
 * BaseShareHelper popup. Downloads run one at a time, each started from ShowResponse using the
 * shared fileCont and addFile. shareItem, typeItem and QRCodeIamgeUrl are written before a request
 * and read when its reply arrives, so they must be set first.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.core.widget.NestedScrollView
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShareAllBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.http.NetUtil
import com.quasatro.youbo.utils.tool.BitmapGenerateUtil
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.JudgeAppUtil
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

import java.io.File

/**
 * Serves as HTTP callback, download callback and click listener at once, so every popup it opens
 * reports back into the same mutable fields below.
 */
class ShareInfoHelper(
    var mContext: Activity,
    var view: View,
    var goods_id: String,
    var split_monet: String,
    var isgoods: Boolean,
    var arrImage: List<String>?,
    var videostr: String?
) : IReturnFailHttpView, View.OnClickListener, ConstantIntUtils,
    OkhttpInfoUtils {

    /**
     * Handles results tagged int_OK, the tag every downFile call here passes. Each success appends
     * the saved path and starts the next image until arrImage is used up. With three images,
     * fileCont goes 1, 2, 3, and the chain stops once 3 > 3 fails.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        if (okitem == int_OK) {
            // Incremented before indexing, so arrImage[fileCont] below is the image after the one
            // just saved.
            fileCont++
            addFile.add(response)
            // In video mode only the video is downloaded, so the chain ends after it and
            // addFile[0] is the video path.
            if (typeItem != int_THREE && arrImage!!.size > fileCont) {
                downFile(
                    arrImage!![fileCont],
                    BaseApplication.fileType,
                    "img" + System.currentTimeMillis().toString() + ".jpeg",
                    int_OK
                )
            } else {
                // Reached once, after the last file, so the dialog stays up for the whole chain.
                setDissProgress()
                // shareOther sets typeItem only to int_TWO or int_THREE, so these two codes can
                // only come from the int_ZREO default or from outside callers.
                if (typeItem == int_ZREO || typeItem == int_ONE) {
                    ToastCommonUtils.showCommonToast(mContext, "下载成功")
                } else if (typeItem == int_TWO) {
                    // Gets the full list of downloaded image paths, in download order.
                    otherShare!!.setImage(mContext, addFile)
                    //通知系统刷新相册
                    stringUtils.scanImage(mContext, BaseApplication.fileType)
                } else if (typeItem == int_THREE) {
                    // Guards the index below, because the video path is addFile[int_ZREO].
                    if (addFile.size > int_ZREO) {
                        otherShare!!.setVieo(mContext, addFile[int_ZREO])
                        //通知系统刷新视频
                        mContext.sendBroadcast(
                            Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(
                                    File(
                                        addFile[int_ZREO]
                                    )
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Dismisses only a dialog that is actually showing, so every reply path can call it whether or
     * not the dialog was opened.
     */
    fun setDissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing)
            progressDialog!!.dismiss()
    }

    /**
     * A failed download ends the chain here, and addFile keeps only the paths saved so far.
     */
    override fun ShowError(response: String, erritem: Int) {
        setDissProgress()
    }

    /**
     * fileCont is reset here and not in shareOther, so each share session has to start from this
     * popup for downloads to begin at the first image.
     */
    fun sharePopuwindow() {
        fileCont = int_ZREO
        shareHelper.showSharePoPuwindow(mContext, view, split_monet, this)
        // Read only after showSharePoPuwindow; the !! calls below expect it to be non-null by
        // then.
        val sharePopupwindow = shareHelper.sharePopupwindow
        // int_FOUR leaves the QR-save and mini-program rows visible; int_THREE leaves only the
        // mini-program row. Both hide the title and info rows.
        if (shareType == int_FOUR) {
            sharePopupwindow!!.titleName!!.visibility = View.GONE
            sharePopupwindow!!.laout_info!!.visibility = View.GONE
            sharePopupwindow!!.saveErweima!!.visibility = View.VISIBLE
            sharePopupwindow!!.saveImage!!.visibility = View.GONE
            sharePopupwindow!!.wechatMini!!.visibility = View.VISIBLE
        } else if (shareType == int_THREE) {
            sharePopupwindow!!.titleName!!.visibility = View.GONE
            sharePopupwindow!!.laout_info!!.visibility = View.GONE
            sharePopupwindow!!.saveErweima!!.visibility = View.GONE
            sharePopupwindow!!.saveImage!!.visibility = View.GONE
            sharePopupwindow!!.wechatMini!!.visibility = View.VISIBLE
        } else if (UrlUtil.baseUserType!!) {
            if (isgoods) {
                sharePopupwindow!!.saveImage!!.visibility = View.GONE
            } else {
                if (stringUtils.isEmpty(split_monet)) {
                    sharePopupwindow!!.titleName!!.visibility = View.GONE
                    sharePopupwindow!!.laout_info!!.visibility = View.GONE
                    sharePopupwindow!!.saveErweima!!.visibility = View.GONE
                }
            }
        } else {
            // Any other user type never sees the title, info or QR rows, and gets saveImage only
            // when the item is not a goods item.
            sharePopupwindow!!.titleName!!.visibility = View.GONE
            sharePopupwindow!!.laout_info!!.visibility = View.GONE
            sharePopupwindow!!.saveErweima!!.visibility = View.GONE
            if (isgoods) {
                sharePopupwindow!!.saveImage!!.visibility = View.GONE
            } else {
                sharePopupwindow!!.saveImage!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Entry point: with no network nothing opens; the popup opens only when both storage
     * permissions are granted, since later steps write files.
     */
    fun setShare() {
        if (NetUtil.isNetworkConnected()) {
            Acp.getInstance(mContext).request(AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).build(), object : AcpListener {
                override fun onDenied(permissions: List<String>?) {
                    ToastCommonUtils.showCommonToast(mContext, "需要开启读写权限")
                }

                override fun onGranted() {
                    sharePopuwindow()
                }

            })
        } else {
            ToastCommonUtils.showCommonToast(mContext, "请检查网络")
        }
    }

    /**
     * Builds the bitmap height from the children's heights, not the view's own, so content
     * scrolled out of view is included. One child 3000 px tall in a 1080 px wide view gives a
     * 1080×3000 RGB_565 bitmap, about 6.5 MB at 2 bytes per pixel. Bitmap.createBitmap throws if
     * the summed height or the width is zero.
     */
    fun getBitmapByView(scrollView: NestedScrollView): Bitmap {
        var height = 0
        val childCount = scrollView.childCount
        for (i in 0 until childCount) {
            val childAt = scrollView.getChildAt(i)
            height += childAt.height
            // RGB_565 has no alpha, so transparent areas would come out black on the blank bitmap;
            // a white background keeps them white.
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"))
        }

        val bitmap = Bitmap.createBitmap(scrollView.width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        scrollView.draw(canvas)
        return bitmap
    }

    /**
     * Dispatches on the request code given to doOldHttp: int_ZREO goods, int_ONE QR code,
     * int_THREE brand, int_FOUR ad. setShareClik fires for every reply, whatever its code.
     */
    override fun onMsgResult(item: Int, result: String) {
        setShareClik()
        if (item == int_ZREO) {
            setDissProgress()
            // Gson returns null for an empty body, which the null check below catches.
            shareBean = gson.fromJson(result, ShareAllBean.MainData::class.java)
            if (shareBean != null) {
                if (shareBean!!.status.succeed == int_ONE) {
                    if (shareItem == int_ZREO) {
                        // shareItem was set by the tapped button: the friend button gives int_ZREO
                        // and passes 1, the group button gives int_ONE and passes 2.
                        wxHelper.ShareWechat(
                            mContext,
                            shareBean!!.data.goodsView.goods_thumb_img,
                            shareBean!!.data.goods_url,
                            shareBean!!.data.goodsView.goods_name,
                            shareBean!!.data.goodsView.desc, 1
                        )
                    } else if (shareItem == int_ONE) {
                        wxHelper.ShareWechat(
                            mContext,
                            shareBean!!.data.goodsView.goods_thumb_img,
                            shareBean!!.data.goods_url,
                            shareBean!!.data.goodsView.goods_name,
                            shareBean!!.data.goodsView.desc, 2
                        )
                    } else if (shareItem == int_TWO) {
                        // mini_path is passed in two argument positions, unchanged.
                        wxHelper.ShareMini(
                            mContext,
                            shareBean!!.data.goodsView.goods_img,
                            shareBean!!.data.mini_path,
                            shareBean!!.data.goodsView.goods_name,
                            shareBean!!.data.mini_path,
                            shareBean!!.data.mini_app_username
                        )
                    } else if (shareItem == int_THREE) {
                    }
                } else {
                    ToastCommonUtils.showCommonToast(mContext, shareBean!!.status.error_desc)
                }
            }
        } else if (item == int_ONE) {
            // Cleared before parsing, so a reply without share_img cannot leave an earlier URL
            // behind for the QR share buttons.
            QRCodeIamgeUrl = ""
            shareBean = gson.fromJson(result, ShareAllBean.MainData::class.java)
            if (shareBean != null) {
                if (shareBean!!.status.succeed == int_ONE) {
                    if (shareBean!!.data != null) {
                        if (!stringUtils.isEmpty(shareBean!!.data.share_img)) {
                            QRCodeIamgeUrl = shareBean!!.data.share_img
                        }
                    }
                    // Unlike the other codes, the progress dialog stays up here and is closed by
                    // the IClikView callback from the QR popup.
                    shareHelper.qrcodePupowindow(mContext, optionsgoods!!, view, shareBean!!, this, object : IClikView {
                        override fun onClik() {
                            setDissProgress()
                        }
                    })
                } else {
                    setDissProgress()
                    ToastCommonUtils.showCommonToast(mContext, shareBean!!.status.error_desc)
                }
            } else {
                setDissProgress()
            }
        } else if(item==int_THREE){
            setDissProgress()
            val bannerBean = gson.fromJson(result, ShareAllBean.MainDataBanner::class.java)
            if (bannerBean != null) {
                if (bannerBean.status.succeed == int_ONE) {
                    if (shareItem == int_ZREO) {
                        wxHelper.ShareWechat(
                            mContext,
                            bannerBean.data.info.logo,
                            bannerBean.data.url,
                            bannerBean.data.info.name,
                            bannerBean.data.info.desc, 1
                        )
                    } else if (shareItem == int_ONE) {
                        wxHelper.ShareWechat(
                            mContext,
                            bannerBean.data.info.logo,
                            bannerBean.data.url,
                            bannerBean.data.info.name,
                            bannerBean.data.info.desc, 2
                        )
                    } else if (shareItem == int_TWO) {
                        // The mini-program share uses info.img, while the WeChat link shares use
                        // info.logo.
                        wxHelper.ShareMini(mContext,bannerBean.data.info.img,bannerBean.data.mini_path,
                            bannerBean.data.info.name,bannerBean.data.mini_path,bannerBean.data.mini_app_username)

                    }
                } else {
                    ToastCommonUtils.showCommonToast(mContext, bannerBean.status.error_desc)
                }

            }
        }else if(item==int_FOUR){
            setDissProgress()
            val bannerBean = gson.fromJson(result, ShareAllBean.MainDataBanner::class.java)
            if (bannerBean != null) {
                if (bannerBean.status.succeed == int_ONE) {
                    if (shareItem == int_ZREO) {
                        wxHelper.ShareWechat(
                            mContext,
                            bannerBean.data.info.logo,
                            bannerBean.data.url,
                            bannerBean.data.info.name,
                            bannerBean.data.info.desc, 1
                        )
                    } else if (shareItem == int_ONE) {
                        wxHelper.ShareWechat(
                            mContext,
                            bannerBean.data.info.logo,
                            bannerBean.data.url,
                            bannerBean.data.info.name,
                            bannerBean.data.info.desc, 2
                        )
                    } else if (shareItem == int_TWO) {
                        wxHelper.ShareMini(mContext,bannerBean.data.info.img,bannerBean.data.mini_path,
                            bannerBean.data.info.name,bannerBean.data.mini_path,bannerBean.data.mini_app_username)
                    }
                    else if(shareItem== int_FOUR) {
                        // If either image URL is empty it returns without a message; the progress
                        // dialog was already dismissed above.
                        if (stringUtils.isEmpty(bannerBean.data.longimg)||
                            stringUtils.isEmpty(bannerBean.data.qrcode))
                            return
                        shareHelper.setHFiveShare(mContext,view,this,
                            bannerBean.data.longimg,bannerBean.data.qrcode)
                    }
                } else {
                    ToastCommonUtils.showCommonToast(mContext, bannerBean.status.error_desc)
                }

            }
        }
    }

    /**
     * Network failures close only the progress dialog; shareItem and the other fields keep their
     * values.
     */
    override fun onFail(item: Int, result: String) {
        setDissProgress()
    }

    /**
     * Views from the share, QR and long-image popups all use this listener, so their ids share one
     * dispatch. The !! throws for a null view.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Tapping the QR popup's outer layout closes it.
            R.id.pop_layout_goods ->
                shareHelper.dissQrcode()
            R.id.popupGoodErweima_frends_goods -> {
                if (isNoWechat) {
                    ToastCommonUtils.showCommonToast(mContext, "未安装微信")
                    return
                }
                // QRCodeIamgeUrl comes from the int_ONE reply. If it is empty nothing is shared,
                // but the popup is still closed.
                if (!stringUtils.isEmpty(QRCodeIamgeUrl)) {
                    wxHelper.ShareImage(mContext, QRCodeIamgeUrl, int_ONE)
                }
                shareHelper.dissQrcode()
            }
            R.id.popupGoodErweima_frendsQuan_goods -> {
                if (isNoWechat) {
                    ToastCommonUtils.showCommonToast(mContext, "未安装微信")
                    return
                }
                if (!stringUtils.isEmpty(QRCodeIamgeUrl)) {
                    wxHelper.ShareImage(mContext, QRCodeIamgeUrl, int_TWO)
                }
                shareHelper.dissQrcode()
            }
            R.id.popupLongShare_goods -> {
                // Captures the QR popup's imageView as shown and writes it to the gallery.
                shareHelper.goodErweimaPopupwindow!!.apply {
                    val bitmap = BitmapGenerateUtil.getViewBitmap(imageView)
                    if (BitmapGenerateUtil.saveImageToGallery(mContext, bitmap))
                        ToastCommonUtils.showCommonToast(mContext, "保存成功")
                    else
                        ToastCommonUtils.showCommonToast(mContext, "保存失败")
                }
                shareHelper.dissQrcode()
            }
            R.id.popupGoodDetailShare_cancelImg -> shareHelper.dissSharePopview()
            // shareItem is set before the request because onMsgResult reads it when the reply
            // comes. The popup is closed whether or not WeChat is installed.
            R.id.shareShop_popupFriend -> {
                shareItem = int_ZREO
                if (isNoWechat) {
                    ToastCommonUtils.showCommonToast(mContext, "未安装微信")
                } else {
                    shareWechat(false)
                }

                shareHelper.dissSharePopview()

            }
            // Closes the popup before the WeChat check, so the early return still leaves it
            // closed.
            R.id.shareShop_wx_group -> {
                shareHelper.dissSharePopview()
                shareItem = int_ONE
                if (isNoWechat) {
                    ToastCommonUtils.showCommonToast(mContext, "未安装微信")
                    return
                }
                shareWechat(false)

            }
            R.id.layout_mini_wechat -> {
                shareItem = int_TWO
                if (isNoWechat) {
                    ToastCommonUtils.showCommonToast(mContext, "未安装微信")
                } else {
                    shareWechat(false)
                }
                shareHelper.dissSharePopview()
            }
            // Needs a login token before anything else. setShareClik runs here because this path
            // sends no presenter request and so gets no onMsgResult.
            R.id.shareShop_goodsUrl -> {
                if (stringUtils.isEmpty(BaseApplication.USERTOKEN)) {
                    setLogin()
                    return
                }
                setShareClik()
                shareItem = int_THREE
                shareHelper.dissSharePopview()
                shareOther()

            }
            // For shareType int_FOUR the ad request is sent, and its reply with shareItem int_FOUR
            // opens the long-image popup; any other type requests the QR code (int_ONE).
            R.id.shareShop_popupErweima -> {
                if (shareType == int_FOUR) {
                    shareHelper.dissSharePopview()
                    shareItem = int_FOUR
                    shareWechat(false)
                } else {
                    shareItem = int_FOUR
                    shareHelper.dissSharePopview()
                    shareWechat(true)
                }

            }
            // Renders the whole scroll content of the long-image popup, writes it at quality 100
            // under BaseApplication.fileType, and shares the result; 402 differs only in the
            // int_TWO target.
            R.id.popupGoodErweima_frends_hFive -> {
                if (shareHelper.hFivePopuwindow != null && otherShare != null) {
                    val bitmap = BitmapGenerateUtil.shareImageToGallery(mContext, getBitmapByView(shareHelper.hFivePopuwindow!!.scroll_view)
                        , BaseApplication.fileType, 100)
                    wxHelper.wxSharePic(bitmap, int_ONE)
                    shareHelper.dissHFive()
                }
            }
            R.id.popupGoodErweima_frendsQuan_hFive -> {
                if (shareHelper.hFivePopuwindow != null && otherShare != null) {
                    val bitmap = BitmapGenerateUtil.shareImageToGallery(mContext, getBitmapByView(shareHelper.hFivePopuwindow!!.scroll_view)
                        , BaseApplication.fileType, 100)
                    wxHelper.wxSharePic(bitmap, int_TWO)
                    shareHelper.dissHFive()
                }
            }
            R.id.popupLongShare_hFive -> {
                // Saves the full scroll content rather than just the part on screen, then closes
                // the popup.
                if (BitmapGenerateUtil.saveImageToGallery(mContext, getBitmapByView(shareHelper.hFivePopuwindow!!.scroll_view))) {
                    ToastCommonUtils.showCommonToast(mContext, "保存成功")
                } else {
                    ToastCommonUtils.showCommonToast(mContext, "保存失败")
                }
                if (shareHelper.hFivePopuwindow != null)
                    shareHelper.dissHFive()
            }
        }
    }

    /**
     * Holds int_ZREO for goods; the caller sets int_THREE or int_FOUR before setShare to switch
     * both the popup rows and the request keys.
     */
    var shareType = int_ZREO
    var shareName = "有播"
    var judgeApp = JudgeAppUtil()
    /**
     * Replaced with a new list at the start of each shareOther run, and appended to by
     * ShowResponse.
     */
    var addFile = ArrayList<String>()
    var stringUtils = StringUtils()
    var shareBean: ShareAllBean.MainData? = null
    var gson = Gson()
    var wxHelper = WXHelper()
    var shareHelper = BaseShareHelper()
    /**
     * Chosen by the tapped button and read later in onMsgResult to choose the share target.
     */
    var shareItem = int_ZREO
    /**
     * Computed once at construction, so installing WeChat afterwards has no effect on this
     * instance.
     */
    var isNoWechat = !judgeApp.wechatYes(mContext)
    var otherShare: OtherShare? = OtherShare()
    var progressDialog: CustomProgressDialog? = CustomProgressDialog(mContext, "正在加载~")
    var shareclik: IClikView? = null

    /**
     * Created in init with this as the callback, so every doOldHttp reply lands in onMsgResult or
     * onFail.
     */
    lateinit var presenter: APINewPresenter
    var optionsgoods: RequestOptions? = null

    /**
     * Property initializers and init blocks run in declaration order, so mContext is already set
     * here. optionsgoods is passed to the QR popup with goods_null_img as placeholder and error
     * image.
     */
    init {
        presenter = APINewPresenter(this, mContext)
        optionsgoods = RequestOptions()
        optionsgoods!!.error(R.mipmap.goods_null_img)
        optionsgoods!!.placeholder(R.mipmap.goods_null_img)
    }

    var fileCont = int_ZREO
    fun setHttp() {
    }


    /**
     * Written only by the int_ONE reply and read by the two QR share buttons.
     */
    var QRCodeIamgeUrl = ""
    /**
     * Records whether the running download chain is images (int_TWO) or video (int_THREE), so
     * ShowResponse knows where to stop and whom to notify.
     */
    var typeItem = int_ZREO

    /**
     * Every request goes to STR_SHARE_QRCODE with STR_ACT set to STR_ALL. Only the id key
     * (STR_GOODS_ID, STR_AD_ID or STR_BRAND_ID) and the request code change. Without a token it
     * shows the login dialog instead.
     */
    fun shareWechat(isQrcode: Boolean) {
        if (stringUtils.isEmpty(BaseApplication.USERTOKEN)) {
            setLogin()
        } else {
            if (isQrcode) {
                progressDialog!!.show()
                val map = HashMap<String, String>()
                map.put(STR_GOODS_ID, goods_id)
                map.put(STR_ACT, STR_ALL)
                presenter.doOldHttp(mContext, UrlUtil.STR_SHARE_QRCODE, map, int_ONE)

            } else {
                progressDialog!!.show()
                if (shareType == int_FOUR) {
                    val map = HashMap<String, String>()
                    map.put(STR_AD_ID, goods_id)
                    map.put(STR_ACT, STR_ALL)
                    presenter.doOldHttp(mContext, UrlUtil.STR_SHARE_QRCODE, map, int_FOUR)
                }else if (shareType == int_THREE) {
                    val map = HashMap<String, String>()
                    map.put(STR_BRAND_ID, goods_id)
                    map.put(STR_ACT, STR_ALL)
                    presenter.doOldHttp(mContext, UrlUtil.STR_SHARE_QRCODE, map, int_THREE)
                } else {
                    val map = HashMap<String, String>()
                    map.put(STR_GOODS_ID, goods_id)
                    map.put(STR_ACT, STR_ALL)
                    presenter.doOldHttp(mContext, UrlUtil.STR_SHARE_QRCODE, map, int_ZREO)
                }

            }
        }

    }

    /**
     * Does nothing unless arrImage has at least one entry, even when a video is set. A non-empty
     * videostr wins: only the video is fetched, saved with an "img" prefix and .mp4 suffix.
     */
    fun shareOther() {
        if (arrImage != null && arrImage!!.size > int_ZREO) {
            addFile = ArrayList<String>()
            progressDialog!!.show()
            if (stringUtils.isEmpty(videostr)) {
                typeItem = int_TWO
                downFile(
                    arrImage!![fileCont],
                    BaseApplication.fileType,
                    "img" + System.currentTimeMillis().toString() + ".jpeg",
                    int_OK
                )

            } else {
                typeItem = int_THREE
                downFile(
                    videostr!!,
                    BaseApplication.fileType,
                    "img" + System.currentTimeMillis().toString() + ".mp4",
                    int_OK
                )

            }
        }
    }


    /**
     * Closes the share popup before asking, so the two windows are never on screen together. The
     * login flow starts with the application context.
     */
    fun setLogin() {
        shareHelper.dissSharePopview()
        val dialog = CustomBaseDialog(mContext)
        dialog.setContent("登录才能分享哦! 去登陆")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {

            override fun setYesOnclick() {
                dialog.dismiss()
                val oneLoginUtil = OneLoginUtil(mContext)
                oneLoginUtil.start(mContext.applicationContext, UserType.LOGIN, HashMap())
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Notifies the listener given to setReturn, if any; it fires on every presenter reply and on
     * the goods URL button.
     */
    fun setShareClik() {
        if (shareclik != null)
            shareclik!!.onClik()
    }

    fun setReturn(shareclik: IClikView) {
        this.shareclik = shareclik
    }

    var hfiveUrl=""
    fun setHFiveUrl(hfiveUrl:String){
        this.hfiveUrl=hfiveUrl
    }
}
