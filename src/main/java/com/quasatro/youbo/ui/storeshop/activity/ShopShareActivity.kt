/*
 * Shows an invite page in a WebView and lets the user share it to WeChat. initView sets up the
 * WebView, reads the flag extra to pick the titles and the STR_ACT value, and sends a request
 * through SafePresenter. The reply comes back in onMsgResult, which parses it into shareBean and
 * loads its background_img into the WebView. When that page finishes loading, the progress dialog
 * is dismissed and the WebView is made visible. Tapping tv_share opens a BaseShareHelper popup,
 * and its friend and group entries call setShare. setShare depends on shareBean having arrived
 * first; if it has not, it shows a toast instead.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShareShopBean
import com.quasatro.youbo.presenter.SafePresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.BaseShareHelper
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_share.*

//分享邀请界面
class ShopShareActivity : BaseActivity(), IReturnItemView {

    var presenter: SafePresenter? = null
    var shareBean: ShareShopBean.MainData? = null
    var shareHelper: BaseShareHelper? = null
    var stringUtils = StringUtils()
    var flag = int_ZREO    //flag==int_ONE 分享大礼包, flag==int_TWO 邀请专属粉丝
    var wxHelper = WXHelper()
    // Display width in pixels, filled in by initView.
    var screen = 0

    override fun onMsgResult(item: Int, result: String) {
        // The item argument is not read. The progress dialog opened in initView is dismissed here
        // only when there is no image URL to load; otherwise onPageFinished dismisses it.
        shareBean = gson!!.fromJson<ShareShopBean.MainData>(result, ShareShopBean.MainData::class.java)
        if (shareBean!!.data != null && !stringUtils.isEmpty(shareBean!!.data.background_img)) {
            webview!!.loadUrl(shareBean!!.data.background_img)
        } else {
            progressDialog!!.dismiss()
        }
    }

    override fun initView() {
        // Shown before the request so the user sees progress until the reply or the page load ends
        // it.
        progressDialog!!.show()
        // Must run before any loadUrl so the WebViewClient and WebChromeClient callbacks are
        // attached when the background page loads.
        setinte()
        val wm = this
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screen = wm.defaultDisplay.width
        presenter = SafePresenter(this, this)
        // Any flag other than int_ONE or int_TWO leaves the titles unset and the map without
        // STR_ACT, but the request is still sent.
        flag = intent.getIntExtra(STR_FLAG, int_ZREO)
        val map = HashMap<String, String>()
        if (flag == int_ONE) {
            titleBar_titleId.text = "分享大礼包"
            tv_share.text = "分享大礼包"
            map[STR_ACT] = STR_INVITE
        } else if (flag == int_TWO) {
            titleBar_titleId.text = "邀请专属粉丝"
            tv_share.text = "邀请VIP"
            map[STR_ACT] = STR_INVITE_VIP
        }
        // The reply is delivered to onMsgResult, because this activity is passed to SafePresenter
        // as its view.
        presenter!!.doHttp(this, map, int_OK)
    }

    fun initPopuwindow() {
        // Hides five entries of the share popup. It dereferences sharePopupwindow with !!, so it
        // is called only right after showSharePoPuwindow in the tv_share branch.
        shareHelper!!.sharePopupwindow!!.wechatMini!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.saveImage!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.saveErweima!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.laout_info!!.visibility = View.GONE
        shareHelper!!.sharePopupwindow!!.titleName!!.visibility = View.GONE

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_backId -> {
                finish()
            }
            R.id.titleBar_leftId -> {
                // The left title button walks back through the WebView history first and only
                // finishes the activity from the first page.
                if (webview!!.canGoBack()) {
                    webview!!.goBack()
                } else {
                    finish()
                }
            }
            R.id.tv_share -> {
                // A new helper is built on every tap. The cancel, friend and group branches use
                // shareHelper!!, so they rely on tv_share having been tapped first.
                shareHelper = BaseShareHelper()
                shareHelper!!.showSharePoPuwindow(this, v, "0", this@ShopShareActivity)
                initPopuwindow()
            }
            R.id.popupGoodDetailShare_cancelImg -> {
                shareHelper!!.dissSharePopview()
            }
            R.id.shareShop_popupFriend -> {
                shareHelper!!.dissSharePopview()
                // int_ONE selects the friend target and int_TWO the group target; the value is
                // passed on as the last argument of ShareWechat.
                setShare(int_ONE)
            }
            R.id.shareShop_wx_group -> {
                shareHelper!!.dissSharePopview()
                setShare(int_TWO)
            }

        }
    }

    fun setShare(item: Int) {
        // These guards cover a tap that comes before onMsgResult has run and a reply whose data is
        // null.
        if (shareBean == null) {
            ToastCommonUtils.showCommonToast(this, "暂不能分享")
            return
        }
        if (shareBean!!.data == null) {
            ToastCommonUtils.showCommonToast(this, "暂不能分享")
            return
        }
        // Both flag branches pass the same five fields. Any other flag value shares nothing and
        // shows no toast.
        if (flag == int_ONE) {
            wxHelper.ShareWechat(this, shareBean!!.data.logo_ion, shareBean!!.data.redirect_url, shareBean!!.data.invite_title, shareBean!!.data.invite_desc, item)
        } else if (flag == int_TWO) {
            wxHelper.ShareWechat(this, shareBean!!.data.logo_ion, shareBean!!.data.redirect_url, shareBean!!.data.invite_title, shareBean!!.data.invite_desc, item)
        }
    }

    /**
     * 设置WebSettings
     */
    fun setinte() {
        val webSettings = webview!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.builtInZoomControls = false

        webSettings.domStorageEnabled = true
        webSettings.setBlockNetworkImage(true)
        webSettings.setBlockNetworkImage(false)
        webSettings.setSupportMultipleWindows(false)
        webSettings.setBlockNetworkImage(false)
        webSettings.setNeedInitialFocus(false)
        webview!!.webViewClient = object : WebViewClient() {
            // Fires when the background_img page has loaded and reveals the WebView.
            override fun onPageFinished(webView: WebView?, s: String?) {
                super.onPageFinished(webView, s)
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                webview!!.visibility = View.VISIBLE
            }
        }
        webview!!.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView?, s: String?) {
                super.onReceivedTitle(webView, s)
                // The title bar gets the page title only when it is non-empty and is not contained
                // in the page URL; a title that is just part of the URL leaves the bar blank.
                if (!stringUtils.isEmpty(s) && !webView!!.url.contains(s!!)) {
                    titleBar_titleId!!.text = webView.title
                } else {
                    titleBar_titleId!!.text = ""
                }
            }
        }

    }

    // Layout whose views are reached through the synthetic imports, such as webview, tv_share and
    // titleBar_titleId.
    override fun getMContentLayoutResoureId(): Int = R.layout.activity_share
}
