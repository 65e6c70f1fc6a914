/*
 * Shows a full-screen web page from the URL in the intent and intercepts certain link patterns to
 * share, close the screen or go back. When UrlUtil.baseUserType is set, initView requests share
 * data over HTTP, and onMsgResult stores the parsed reply in shareBean. A "mobile/share" link
 * opens the BaseShareHelper popup, and initPopuwindow then hides several of its items. Clicks on
 * the popup reach onClick, which calls setShare to send shareBean's fields to WXHelper. The
 * progress dialog shown in initView is dismissed when a page finishes loading.
 */
package com.quasatro.youbo.ui.main.activity

import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShareShopBean
import com.quasatro.youbo.presenter.SafePresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.BaseShareHelper
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_red_envelope.*

import java.util.HashMap

class RedEnvelopeActivity : BaseActivity(), IReturnItemView {
    override fun onMsgResult(item: Int, result: String) {
        // The reply is parsed as MainData JSON and kept for setShare; until it arrives, share
        // attempts only show a toast.
        shareBean = gson!!.fromJson(result, ShareShopBean.MainData::class.java)
    }

    var wxHelper: WXHelper = WXHelper()
    var shareHelper: BaseShareHelper? = null
    var shareBean: ShareShopBean.MainData? = null //分享需要的数据
    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_red_envelope

    override fun initView() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setinte()
        progressDialog!!.show()
        // Share data is requested only for this user type; otherwise shareBean stays null and
        // every share attempt ends in the "cannot share" toast.
        if (UrlUtil.baseUserType) {
            val presenter = SafePresenter(this, this)
            val map = HashMap<String, String>()
            map.put(STR_ACT, STR_ACTIVE_INVITE)
            presenter.doHttp(this, map, int_OK)
        }
    }

    fun setinte() {
        webview.loadUrl(intent.getStringExtra(STR_URL))
        webview.settings.javaScriptEnabled = true
        //处理js里面window.open的打开方式
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        webview.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webview.settings.builtInZoomControls = false
        webview.settings.domStorageEnabled = true
        webview.settings.blockNetworkImage = false
        webview.settings.blockNetworkImage = false
        webview.settings.setSupportMultipleWindows(false)
        webview.settings.blockNetworkImage = false
        webview.settings.setNeedInitialFocus(false)
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webview.webViewClient = object : WebViewClient() {
            // URLs are matched by substring in this order: share, home, back. For example,
            // ".../mobile/share?id=1" opens the popup and is never loaded, while any URL with none
            // of the three patterns loads in this same WebView.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: String?
            ): Boolean {
                if (request!!.toString().contains("mobile/share")) {
                    shareHelper = BaseShareHelper()
                    shareHelper!!.showSharePoPuwindow(
                        this@RedEnvelopeActivity, webview,
                        "0", this@RedEnvelopeActivity
                    )
                    // Must run after showSharePoPuwindow, because it dereferences shareHelper's
                    // popup views with !!.
                    initPopuwindow()
                    return true
                } else if (request.toString().contains("mobile/home")) {
                    finish()
                    return true
                } else if (request.toString().contains("mobile/back")) {
                    // "Back" first steps through the WebView's history and closes the activity
                    // only when there is none left.
                    if (webview.canGoBack()) {
                        webview.goBack()
                        return true
                    } else {
                        finish()
                        return true
                    }
                }
                view!!.loadUrl(request.toString())
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressDialog!!.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webview.onResume()
    }

    override fun onPause() {
        // The page is reloaded each time the activity pauses, before the WebView itself is paused.
        webview.reload()
        super.onPause()
        webview.onPause()
    }

    /**
     * shareHelper is non-null here because these views belong to the popup, which exists only
     * after the share branch has created it.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.popupGoodDetailShare_cancelImg) {
            shareHelper!!.dissSharePopview()
        } else if (v.id == R.id.shareShop_popupFriend) {
            shareHelper!!.dissSharePopview()
            // int_ONE and int_TWO are passed through unchanged as ShareWechat's last argument,
            // telling friend sharing apart from group sharing.
            setShare(int_ONE)
        } else if (v.id == R.id.shareShop_wx_group) {
            shareHelper!!.dissSharePopview()
            setShare(int_TWO)
        }
    }

    /**
     * 初始化分享popuwindow项
     */
    fun initPopuwindow() {
        shareHelper!!.sharePopupwindow!!.wechatMini!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.saveImage!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.saveErweima!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.laout_info!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.titleName!!.visibility = View.GONE
    }

    /**
     * Sharing needs both shareBean and its data. Logo, redirect URL, title and description all
     * come from the server reply stored by onMsgResult.
     */
    fun setShare(item: Int) {
        if (shareBean == null) {
            ToastCommonUtils.showCommonToast(this, "暂不能分享")
            return
        }
        if (shareBean!!.data == null) {
            ToastCommonUtils.showCommonToast(this, "暂不能分享")
            return
        }
        wxHelper.ShareWechat(
            this@RedEnvelopeActivity,
            shareBean!!.data.logo_ion, shareBean!!.data.redirect_url,
            shareBean!!.data.invite_title, shareBean!!.data.invite_desc, item
        )
    }
}
