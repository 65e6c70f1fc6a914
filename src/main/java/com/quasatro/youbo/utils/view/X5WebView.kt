/*
 * Hosts H5 pages inside an Activity, routes taps on links and bridges page JavaScript to native
 * actions. The attrs constructor installs the link-routing client and the title/file-chooser
 * chrome client, shows a progress dialog and hides the view until client.onPageFinished reveals
 * it. setCustomActivity must run before the page uses any bridge, because it stores the Activity,
 * applies settings, registers the three bridges and creates the presenter. Bridge calls go through
 * JsObject.postMessage to setAfterSale; a share request there goes out through the presenter,
 * comes back in onMsgResult, which opens the share popup, and the popup's buttons reach setShare
 * through onClick.
 */
package com.quasatro.youbo.utils.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.TextView
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.model.DataBean
import com.quasatro.youbo.model.ShareShopBean
import com.quasatro.youbo.model.TypeBean
import com.quasatro.youbo.model.event.AddJSInterFaceEnum
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewInfoPresenter
import com.quasatro.youbo.ui.main.activity.BrandActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.LinkGuard
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.viewutil.BaseShareHelper
import com.quasatro.youbo.utils.view.viewutil.ImageVideoHelper
import com.quasatro.youbo.utils.view.viewutil.WXHelper
import com.quasatro.youbo.view.IReturnFailHttpView
import com.quasatro.youbo.view.ItemClikView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class X5WebView : WebView, ConstantStringUtils, View.OnClickListener, IReturnFailHttpView, ConstantIntUtils {

    //注入到js中的接口名
    val appFunctionCopy = "appFunctionCopy"
    /**
     * Each of these names exposes one JsObject to page script, paired with one AddJSInterFaceEnum
     * value in setJavascriptInterface.
     */
    val appFounctionRefresh = "appFunctionRefresh"
    val TBBAPPJSBridge = "TBBAPPJSBridge"
    /**
     * Receives page titles from wevchromeClient; while null, titles are dropped.
     */
    var tvTitle: TextView? = null

    /**
     * Set only by setCustomActivity; sharing, finishing and the file chooser dereference it with
     * !!, so it must be set first.
     */
    var activity: Activity? = null

    var strUtils: StringUtils = StringUtils()
    /**
     * Assigned only in onMsgResult, right after shareBean, so once shareHelper is initialized
     * shareBean is too; setShare and onClick check it with isInitialized.
     */
    lateinit var shareHelper: BaseShareHelper
    lateinit var shareBean: ShareShopBean.MainData
    /**
     * Set by clikView; used only for payment messages and guarded by isInitialized.
     */
    lateinit var itemClik: ItemClikView

    var chooseImage = ImageVideoHelper()

    var wxHelper = WXHelper()

    /**
     * Built in setInite with this as its view, so its responses return through onMsgResult and
     * onFail.
     */
    lateinit var presenter: APINewInfoPresenter

    /**
     * Installs no clients and creates no dialog, so pages load with default clients and
     * progressDialog stays null.
     */
    constructor(context: Context) : super(context) {
        this.setBackgroundColor(85621)
    }

    @SuppressLint("SetJavaScriptEnabled")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // client and wevchromeClient are property initializers, which Kotlin runs before this
        // body, so both are already set here.
        setWebViewClient(client)
        setWebChromeClient(wevchromeClient)

        val s = getView()
        s.isClickable = true



        // The view stays invisible behind this dialog until client.onPageFinished shows the view
        // and dismisses the dialog.
        progressDialog = CustomProgressDialog(getContext())
        progressDialog!!.show()
        visibility = View.INVISIBLE

    }

    /**
     * Dismisses the dialog when the view leaves the window before any page finishes, so the dialog
     * does not outlive the view.
     */
    override fun onDetachedFromWindow() {
        progressDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * int_ZREO is the request code setAfterSale uses for the share request, so this branch parses
     * the share data and then opens the popup with this view as its click listener.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            shareBean = gson.fromJson(result, ShareShopBean.MainData::class.java!!)
            shareHelper = BaseShareHelper()
            shareHelper.showSharePoPuwindow(activity!!, this, "0", this)


            // Hides these five popup entries before the user sees the popup.
            val sharePoPuwindow = shareHelper.sharePopupwindow!!
            sharePoPuwindow.wechatMini!!.visibility = View.GONE
            sharePoPuwindow.saveImage!!.visibility = View.GONE
            sharePoPuwindow.saveErweima!!.visibility = View.GONE
            sharePoPuwindow.laout_info!!.visibility = View.GONE
            sharePoPuwindow.titleName!!.visibility = View.GONE
        }else if(item == int_ONE){

        }
    }

    override fun onFail(item: Int, result: String) {
    }

    /**
     * Each button first closes the popup if one exists; the friend button shares with int_ONE, the
     * group button with int_TWO, and cancel only closes.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.shareShop_popupFriend -> {
                if (this::shareHelper.isInitialized) {
                    shareHelper.dissSharePopview()
                }
                setShare(int_ONE)
            }
            R.id.shareShop_wx_group -> {
                if (this::shareHelper.isInitialized) {
                    shareHelper.dissSharePopview()
                }
                setShare(int_TWO)
            }
            R.id.popupGoodDetailShare_cancelImg -> {
                if (this::shareHelper.isInitialized) {
                    shareHelper.dissSharePopview()
                }
            }
        }
    }

    /**
     * With no share data received yet it only shows a toast; otherwise it passes logo, link, title
     * and description from shareBean.data plus item to wxHelper.ShareWechat, and any item other
     * than int_ONE or int_TWO does nothing.
     */
    fun setShare(item: Int) {
        var logo_icon = ""
        var invite_desc = ""
        var invite_title = ""
        var redirect_url = ""
        if (!this::shareHelper.isInitialized) {
            ToastCommonUtils.showCommonToast(activity!!, "暂不能分享")
            return
        }

        if (item == int_ONE) {
            logo_icon = shareBean!!.data.logo_ion
            redirect_url = shareBean!!.data.redirect_url
            invite_title = shareBean!!.data.invite_title!!
            invite_desc = shareBean!!.data.invite_desc!!
            wxHelper.ShareWechat(activity!!, logo_icon, redirect_url, invite_title, invite_desc, item!!)
        } else if (item == int_TWO) {
            logo_icon = shareBean!!.data.logo_ion
            redirect_url = shareBean!!.data.redirect_url
            var invite_title = shareBean!!.data.invite_title

            invite_desc = shareBean!!.data.invite_desc!!
            wxHelper.ShareWechat(activity!!, logo_icon, redirect_url, invite_title!!, invite_desc, item!!)
        }
    }


    /**
     * Called from setInite; page script then calls, for example,
     * appFunctionCopy.postMessage(json), which reaches setAfterSale with FunctionCopy.
     */
    fun setJavascriptInterface() {
        addJavascriptInterface(JsObject(AddJSInterFaceEnum.FunctionCopy), appFunctionCopy)
        addJavascriptInterface(JsObject(AddJSInterFaceEnum.FounctionRefresh), appFounctionRefresh)
        addJavascriptInterface(JsObject(AddJSInterFaceEnum.TBBAPPJSBridge), TBBAPPJSBridge)
    }


    //js交互对象，按AddJSInterFaceEnum分发到setAfterSale
    inner class JsObject(var item: AddJSInterFaceEnum) {
        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun postMessage(message: String) {
            setAfterSale(item, message)
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun postMessage() {
            // Passes an empty message; of the three branches only FounctionRefresh ignores its
            // message, the other two parse it as JSON.
            setAfterSale(item, "")
        }
    }

    //h5调用后的处理方法
    @Throws(JSONException::class)
    fun setAfterSale(item: AddJSInterFaceEnum, message: String) {
        when (item) {
            //type=1:邀请二维码
            //2:关闭整个页面
            //3:WebView点击支付的跳转
            //4:关闭我的店铺列表页面
            AddJSInterFaceEnum.TBBAPPJSBridge -> {
                // type is a string, so each test compares it with the decimal string of an int
                // constant.
                var bean = gson.fromJson(message, TypeBean::class.java)
                var type = bean.type
                if (type.equals(int_ONE.toString())) {
                    // The request goes out only when UrlUtil.baseUserType is true, with STR_ACT
                    // set to STR_INVITE and request code int_ZREO, so the reply lands in
                    // onMsgResult's share branch.
                    if (UrlUtil.baseUserType) {
                        var itemMap = HashMap<String, Any>()
                        itemMap[STR_ACT] = STR_INVITE
                        presenter!!.doOldHttp(activity!!, UrlUtil.STR_SHARE_QRCODE, itemMap, int_ZREO)
                    }
                } else if (type.equals(int_TWO.toString())) {
                    activity!!.finish()
                } else if (type.equals(int_THREE.toString())) {
                    if (this::itemClik.isInitialized) {
                        // Forwards the raw JSON message, not the parsed bean.
                        itemClik!!.payOrder(message)
                    }
                } else if (type.equals(int_FOUR.toString())) {
                    // Posts the update event before finishing, so subscribers refresh the list
                    // this page leaves.
                    EventBus.getDefault().post(UserEnum.SupplierShopUpdata)
                    activity!!.finish()
                }
            }
            AddJSInterFaceEnum.FunctionCopy -> {
                var bean = gson.fromJson(message, DataBean::class.java)
                // Parses the message into a DataBean and copies its text field.
                strUtil.setCopy(context, bean.text)
                ToastCommonUtils.showCommonToast(context, "复制成功!")
            }
            AddJSInterFaceEnum.FounctionRefresh -> {
                // Only posts the order-update event; the message is not read.
                EventBus.getDefault().post(UserEnum.UpdataOrder)
            }
        }
    }


    /**
     * Runs only from setInite, so none of these settings apply until setCustomActivity is called;
     * the user agent is replaced whole by the fixed string.
     */
    private fun initWebViewSettings() {
        val webSetting = settings
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.useWideViewPort = true
        webSetting.setSupportMultipleWindows(true)
        webSetting.setAppCacheEnabled(true)
        webSetting.domStorageEnabled = true
        webSetting.setGeolocationEnabled(true)
        webSetting.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.userAgentString = "tebaobao"
    }

    fun setCustomActivity(activity: Activity, tvTitle: TextView?) {
        this.activity = activity
        // A null tvTitle keeps any title view set earlier.
        tvTitle?.let {
            this.tvTitle = tvTitle
        }
        setInite()
    }

    fun setCustomActivity(activity: Activity) {
        this.activity = activity
        setInite()
    }

    fun clikView(itemClik: ItemClikView) {
        this.itemClik = itemClik
    }

    private fun setInite() {
        initWebViewSettings()
        setJavascriptInterface()
        presenter = APINewInfoPresenter(this, activity!!)
    }

    val wevchromeClient: WebChromeClient = object : WebChromeClient() {
        // Mirrors each received page title into tvTitle when one is set.
        override fun onReceivedTitle(view: WebView, title: String?) {
            super.onReceivedTitle(view, title)
            if (tvTitle != null) {
                tvTitle!!.setText(title)
            }
        }


        // Keeps the callback in uploadMessageAboveL and opens the picker through chooseImage;
        // returning true claims the request, so the chosen files must later be passed to that
        // stored callback.
        override fun onShowFileChooser(webView: WebView, filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            uploadMessageAboveL = filePathCallback as ValueCallback<Array<Uri>>
            chooseImage!!.setImageHtmal(activity!!)
            return true
        }
    }

    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    //拦截webview请求链接，商品和品牌链接跳转到原生页面
    private val client = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url!!.contains("mobile/goods")) {
                var intent: Intent = Intent(this@X5WebView.context, GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID, strUtils.getValueByName(url.toString(), "id"))
                this@X5WebView.context.startActivity(intent)
                return true
            } else if (url!!.contains("mobile/brand")) {
                var intent: Intent = Intent(this@X5WebView.context, BrandActivity::class.java)
                intent.putExtra(STR_BRAND_ID, strUtils.getValueByName(url.toString(), "id"))
                this@X5WebView.context.startActivity(intent)
                return true
            } else if (Uri.parse(url).host == Uri.parse(view.url.orEmpty()).host) {
                view.loadUrl(url)
            } else {
                //其他域名不在带js接口的本页打开，交给LinkGuard按域名校验
                LinkGuard.open(this@X5WebView.context, url)
            }
            return true
        }

        // Runs after every page load, so later loads dismiss the already dismissed dialog again.
        override fun onPageFinished(mWebView: WebView?, url: String?) {
            super.onPageFinished(mWebView, url)
            this@X5WebView.visibility = View.VISIBLE
            progressDialog!!.dismiss()

        }
    }

    var webView: X5WebView? = null


    /**
     * Shared by the bridge handlers and onMsgResult for JSON parsing.
     */
    var gson = Gson()

    var strUtil = StringUtils()

    /**
     * Created only by the attrs constructor.
     */
    var progressDialog: CustomProgressDialog? = null
}
