/*
 * Drives a share sheet for one goods item: setShare checks the network and storage permissions,
 * then sharePopuwindow opens a popup whose buttons depend on itemtype, user type, isgoods and
 * split_monet. Each button click lands in onClick. onClick records the chosen target in shareItem,
 * then either asks SharePresenter for share data or downloads the item's media. Presenter results
 * come back through onMsgResult, which parses them into shareBean and either shares to WeChat or
 * opens a QR code popup. Download results come back through ShowResponse, which chains them one at
 * a time into addFile and hands the finished files to OtherShare, with the progress dialog
 * covering the whole chain.
 */
package com.quasatro.youbo.utils.view.viewutil

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShareAllBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.SharePresenter
import com.quasatro.youbo.utils.http.NetUtil
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnItemView
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * The constructor values fix what one share offers: arrImage and videostr are the media for
 * shareOther, goods_id goes with every presenter request, and split_monet fills the popup and,
 * when empty, hides its info rows for one user type.
 */
class ShareInfoMineHelper(var mContext: Activity, var itemtype: Int, var view: View, var goods_id: String, var split_monet: String, var isgoods: Boolean, var arrImage: List<String>?, var videostr: String?) : IReturnItemView,
        View.OnClickListener, ConstantIntUtils, OkhttpInfoUtils {
    /**
     * Last parsed presenter response; onMsgResult overwrites it for both request kinds before
     * reading it.
     */
    var shareBean: ShareAllBean.MainData? = null
    var stringUtils: StringUtils = StringUtils()
    /**
     * Local paths of downloads finished in the current chain; shareOther replaces it with a new
     * list, so files from an earlier share are not sent again.
     */
    var addFile=ArrayList<String>()
    var gson = Gson()
    var wxHelper = WXHelper()
    var shareHelper = BaseShareHelper()
    /**
     * Target the user tapped; onClick sets it before the request goes out and onMsgResult reads it
     * when the answer arrives, so it must be set before shareWechat is called.
     */
    var shareItem = int_ZREO
    var otherShare: OtherShare? = OtherShare()
    /**
     * Shown when a download chain starts; dismissed by ShowResponse at the chain's end or on
     * failure, and by ShowError.
     */
    var progressDialog: CustomProgressDialog? = CustomProgressDialog(mContext, "正在加载~")
    var presenter: SharePresenter? = SharePresenter(this, mContext)
    var optionsgoods: RequestOptions? = RequestOptions()

    init {
        // The error and placeholder images are the same empty-goods picture; these options are
        // passed to the QR code popup.
        optionsgoods?.error(R.mipmap.goods_null_img)
        optionsgoods?.placeholder(R.mipmap.goods_null_img)
    }

    /**
     * Optional callback set through setReturn; setShareClik does nothing while it is null.
     */
    var shareclik: IClikView? = null
    /**
     * Index of the next image to fetch, which also equals the number of images finished;
     * sharePopuwindow resets it to zero.
     */
    var fileCont = int_ZREO
    /**
     * Kind of download chain in progress: shareOther sets int_TWO for images and int_THREE for a
     * video, and ShowResponse picks its final action by it.
     */
    var typeItem = int_ZREO

    /**
     * Treats response as the local path of a finished download. With three images, fileCont goes
     * 1, 2, 3, fetching indexes 1 and 2 on the way; at 3 the size check fails, so the dialog
     * closes and all three paths go to setImage before the folder is scanned.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        if (okitem == int_OK) {
            fileCont++
            addFile.add(response)
            // images are downloaded one after another; the next starts when the previous one is done
            if (typeItem != int_THREE && arrImage!!.size > fileCont) {
                downFile(arrImage!![fileCont], BaseApplication.fileType, System.currentTimeMillis().toString() + ".jpeg", int_OK)
            } else {
                // A video chain always ends here after its single file, because of the typeItem
                // check above.
                progressDialog!!.dismiss()
                if (typeItem == int_ZREO || typeItem == int_ONE) {
                    ToastCommonUtils.showCommonToast(mContext, "下载成功")
                } else if (typeItem == int_TWO) {
                    otherShare!!.setImage(mContext, addFile)
                    stringUtils.scanImage(mContext, BaseApplication.fileType)
                } else if (typeItem == int_THREE) {
                    // Only the first path is used; the media scanner broadcast adds the new video
                    // file to the device media store.
                    if (addFile.size > int_ZREO) {
                        otherShare!!.setVieo(mContext, addFile[int_ZREO])
                        mContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(addFile[int_ZREO]))))
                    }
                }
            }
        } else {
            // Any result other than int_OK ends the chain, and the paths gathered so far are not
            // used.
            progressDialog!!.dismiss()
        }
    }

    /**
     * A failed download only closes the dialog; the chain stops with no message.
     */
    override fun ShowError(response: String, erritem: Int) {
        progressDialog!!.dismiss()
    }

    /**
     * With no network it stops with a toast before asking for anything; the popup opens only after
     * both storage permissions are granted.
     */
    fun setShare() {
        if (!NetUtil.isNetworkConnected()) {
            ToastCommonUtils.showCommonToast(mContext, "网络不给力")
            return
        }
        Acp.getInstance(mContext).request(AcpOptions.Builder().setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).build(), object : AcpListener {
            override fun onGranted() {
                sharePopuwindow()
            }

            override fun onDenied(permissions: MutableList<String>?) {
                ToastCommonUtils.showCommonToast(mContext, "需要开启读写权限")
            }
        })
    }

    /**
     * With itemtype int_ZREO only the save-image button stays visible; other item types show the
     * WeChat buttons and vary the rest by user type and isgoods.
     */
    fun sharePopuwindow() {
        fileCont = int_ZREO
        shareHelper.showSharePoPuwindow(mContext, view, split_monet, this@ShareInfoMineHelper)
        if (itemtype == int_ZREO) {
            shareHelper.sharePopupwindow!!.titleName!!.visibility = View.GONE
            shareHelper.sharePopupwindow!!.laout_info!!.visibility = View.GONE
            shareHelper.sharePopupwindow!!.saveErweima!!.visibility = View.GONE
            shareHelper.sharePopupwindow!!.wechatFrends!!.visibility = View.GONE
            shareHelper.sharePopupwindow!!.wechatMini!!.visibility = View.GONE
            shareHelper.sharePopupwindow!!.wechatCircle!!.visibility = View.GONE
            shareHelper.sharePopupwindow!!.saveImage!!.visibility = View.VISIBLE
        } else {
            // When true, the title and info rows stay unless split_monet is empty. When false, the
            // title text is replaced and the info and QR rows are always hidden.
            if (UrlUtil.baseUserType) {
                if (isgoods) {
                    shareHelper.sharePopupwindow!!.saveImage!!.visibility = View.GONE
                } else {
                    if (stringUtils.isEmpty(split_monet)) {
                        shareHelper.sharePopupwindow!!.titleName!!.visibility = View.GONE
                        shareHelper.sharePopupwindow!!.laout_info!!.visibility = View.GONE
                        shareHelper.sharePopupwindow!!.saveErweima!!.visibility = View.GONE
                    }
                }
            } else {
                shareHelper.sharePopupwindow!!.titleName!!.text = "分享到"
                shareHelper.sharePopupwindow!!.laout_info!!.visibility = View.GONE
                shareHelper.sharePopupwindow!!.saveErweima!!.visibility = View.GONE
                if (isgoods) {
                    shareHelper.sharePopupwindow!!.saveImage!!.visibility = View.GONE
                } else {
                    shareHelper.sharePopupwindow!!.saveImage!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * item names the request that answered: int_ZREO for a plain share, int_ONE for a QR code.
     * shareclik is notified on every result, before parsing.
     */
    override fun onMsgResult(item: Int, result: String) {
        setShareClik()
        if (item == int_ZREO) {
            shareBean = gson.fromJson(result, ShareAllBean.MainData::class.java)
            if (shareItem == int_ZREO) {
                // Friend share passes 1 and group share passes 2 as the last argument; the JSON
                // fields are the same.
                wxHelper.ShareWechat(mContext, shareBean!!.data.goodsView.goods_thumb_img, shareBean!!.data.goods_url, shareBean!!.data.goodsView.goods_name, shareBean!!.data.goodsView.desc, 1)
            } else if (shareItem == int_ONE) {
                wxHelper.ShareWechat(mContext, shareBean!!.data.goodsView.goods_thumb_img, shareBean!!.data.goods_url, shareBean!!.data.goodsView.goods_name, shareBean!!.data.goodsView.desc, 2)
            } else if (shareItem == int_TWO) {
                // mini_path is passed both as the page link and as the path argument.
                wxHelper.ShareMini(mContext, shareBean!!.data.goodsView.goods_img, shareBean!!.data.mini_path, shareBean!!.data.goodsView.goods_name, shareBean!!.data.mini_path, shareBean!!.data.mini_app_username)
            } else if (shareItem == int_THREE) {
            }
        } else if (item == int_ONE) {
            shareBean = gson.fromJson(result, ShareAllBean.MainData::class.java)
            shareHelper.qrcodePupowindow(mContext, optionsgoods!!, view, shareBean!!, this@ShareInfoMineHelper)
        }
    }

    /**
     * The friend, mini program and QR buttons request data first and share later. The group and
     * link buttons also notify shareclik at click time, so for the group button it is notified
     * again when the result arrives.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.popupGoodDetailShare_cancelImg -> {
                shareHelper.dissSharePopview()
            }
            R.id.shareShop_popupFriend -> {
                shareItem = int_ZREO
                shareWechat(false)
                shareHelper.dissSharePopview()
            }
            R.id.shareShop_wx_group -> {
                setShareClik()
                shareItem = int_ONE
                shareWechat(false)
                shareHelper.dissSharePopview()
            }
            R.id.layout_mini_wechat -> {
                shareItem = int_TWO
                shareWechat(false)
                shareHelper.dissSharePopview()
            }
            R.id.shareShop_goodsUrl -> {
                setShareClik()
                shareItem = int_THREE
                shareOther()
                shareHelper.dissSharePopview()
            }
            R.id.shareShop_popupErweima -> {
                shareItem = int_FOUR
                shareHelper.dissSharePopview()
                shareWechat(true)
            }
        }
    }

    /**
     * Does nothing when arrImage is null or empty, even if videostr is set. With a video, only the
     * video is downloaded; otherwise images start from index fileCont.
     */
    fun shareOther() {
        if (arrImage == null) {
            return
        }
        if (arrImage!!.size <= int_ZREO) {
            return
        }
        addFile = ArrayList<String>()
        progressDialog!!.show()
        if (stringUtils.isEmpty(videostr)) {
            typeItem = int_TWO
            downFile(arrImage!![fileCont], BaseApplication.fileType, System.currentTimeMillis().toString() + ".jpeg", int_OK)
        } else {
            typeItem = int_THREE
            downFile(videostr!!, BaseApplication.fileType, System.currentTimeMillis().toString() + ".mp4", int_OK)
        }
    }

    /**
     * Without a user token nothing is requested and the login prompt opens instead. isQrcode
     * selects request kind int_ONE or int_ZREO, which onMsgResult later uses to pick its branch.
     */
    fun shareWechat(isQrcode: Boolean) {
        if (stringUtils.isEmpty(BaseApplication.USERTOKEN)) {
            setLogin()
        } else {
            if (isQrcode) {
                presenter!!.doHttp(mContext, goods_id, int_ONE)
            } else {
                presenter!!.doHttp(mContext, goods_id, int_ZREO)
            }
        }
    }

    /**
     * Closes the share popup before showing the login dialog; choosing yes starts login with an
     * empty parameter map.
     */
    fun setLogin() {
        shareHelper.dissSharePopview()
        val dialog = CustomBaseDialog(mContext)
        dialog.setContent("登录才能分享哦! 去登陆")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                dialog.dismiss()
                val util = OneLoginUtil(mContext)
                util.start(mContext.applicationContext, UserType.LOGIN, HashMap())
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    fun setShareClik() {
        if (shareclik != null) {
            shareclik!!.onClik()
        }
    }

    /**
     * Registers the callback run by setShareClik; a later call replaces the earlier one.
     */
    fun setReturn(shareclik: IClikView) {
        this.shareclik = shareclik
    }
}
