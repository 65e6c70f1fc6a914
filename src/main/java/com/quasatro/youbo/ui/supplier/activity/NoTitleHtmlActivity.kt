/*
 * Hosts an X5WebView page loaded from the STR_LINK extra and turns the page's pay requests into
 * native Alipay or WeChat payments. payOrder parses the page's payload and shows a pay popup. When
 * the user picks a method, it posts the payload and a pay code through the presenter under request
 * code INT_ZREO. onMsgResult parses that reply, starts the matching payment and keeps any html_url
 * it returns. A SupplierOrderPayState event then reopens this activity on that saved URL, or
 * finishes it if none was saved. The activity also answers the page's file chooser with the
 * MediaStore URI of a picked image.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BaseCommonEntity
import com.quasatro.youbo.model.TypeBean
import com.quasatro.youbo.model.WeixinPayEntity
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewInfoPresenter
import com.quasatro.youbo.utils.tool.CommitOrderInfoPayUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.X5WebView
import com.quasatro.youbo.view.IClikOrderView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.quasatro.youbo.view.ItemClikView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_no_title_web.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class NoTitleHtmlActivity:BaseActivity(), ItemClikView, IReturnFailHttpView {
    lateinit var presenter: APINewInfoPresenter
    var webUrl = ""
    /**
     * Written only by a successful pay reply in onMsgResult and read by event(); while it is
     * empty, a pay-state event finishes the activity instead of opening a result page.
     */
    var payhtml_url = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Registration happens before any payment can start, so the pay-state event is received;
        // it is undone in onDestroy.
        EventBus.getDefault().register(this)
        presenter = APINewInfoPresenter(this,this)
        webUrl = intent.getStringExtra(STR_LINK)
        wxWebview.setCustomActivity(this)
        wxWebview.loadUrl(webUrl)
        wxWebview.clikView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        isStatubarAvailable = true
        super.onCreate(savedInstanceState)
    }

    /**
     * Shared between payOrder and onMsgResult; onMsgResult reads payUtils.isalipay to decide which
     * reply type to parse.
     */
    var payUtils = CommitOrderInfoPayUtil()
    @Throws(JSONException::class)
    override fun payOrder(string: Any) {
        // The page sends JSON whose obj field is itself JSON; the STR_SUPPLIER_BOND value in it is
        // shown in the popup, and getString throws JSONException when that key is absent.
        val bean: TypeBean = gson.fromJson<TypeBean>(string.toString(), TypeBean::class.java)
        val json = JSONObject(bean.obj.toString())
        payUtils.showPayPopView(this, json.getString(STR_SUPPLIER_BOND),wxWebview)
        payUtils.clikView(object : IClikOrderView {
            override fun onClik(price: String, isalipay: Boolean) {
                val hashMap = HashMap<String, Any>()
                // The page's obj payload is forwarded unchanged, with only the chosen pay code
                // added beside it.
                hashMap[STR_WEB_INFO] = bean.obj
                if (isalipay)
                    hashMap[STR_PAY_CODE] = STR_ALIPAY
                else hashMap[STR_PAY_CODE] = STR_WEIXIN
                // INT_ZREO tags this request so its reply reaches the payment branch of
                // onMsgResult.
                presenter.doOldPostHttp(this@NoTitleHtmlActivity,  UrlUtil.URL_PAYMENT_WEB_PAY, hashMap, INT_ZREO)
            }

        })

    }

    override fun onMsgResult(item: Int, result: String) {
        when (item) {
            INT_ZREO -> {
                // The branch follows the method chosen in the popup, not anything in the reply
                // itself.
                if (payUtils.isalipay) {
                    LogHelper.e("result_pay", "==${result}")
                    val entity = gson.fromJson(result, BaseCommonEntity::class.java)
                    if (entity.status.succeed == INT_ONE) {
                        payUtils.startAliPay(this, entity)

                        // On the Alipay path, html_url is stored only when it is non-empty; the
                        // WeChat path below stores it without that check.
                        if (!strUtils.isEmpty(entity.data.html_url)) {
                            payhtml_url = entity.data.html_url.toString()
                        }
                    }
                } else {
                    val wxinPayEntit = gson.fromJson(result, WeixinPayEntity.MainData::class.java)
                    if (wxinPayEntit.status.succeed == INT_ONE) {
                        payhtml_url = wxinPayEntit.data.html_url
                        payUtils.wechatPay(result,wxinPayEntit)
                    }

                }
            }
            // Replies tagged INT_ONE are ignored.
            INT_ONE -> {
            }
        }
    }

    override fun onFail(item: Int, result: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the image picker opened for the web page's file chooser
        if (requestCode == 188 && wxWebview.uploadMessageAboveL!=null) {
            if (resultCode != Activity.RESULT_OK) {
                val uploadMessageAboveL: ValueCallback<Array<Uri>> = wxWebview.uploadMessageAboveL!!
                uploadMessageAboveL.onReceiveValue(null)
                wxWebview.uploadMessageAboveL = null
                return
            }
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Only the first picked item is used.
            val path = selectList[0].path
            val photoUri: Uri? = getMediaUriFromPath(this,path)
            if (photoUri != null) {
                val uriArr = arrayOfNulls<Uri>(1)
                for (i in uriArr.indices) {
                    uriArr[i] = photoUri
                }
                val uploadMessageAboveL: ValueCallback<Array<Uri>> = wxWebview.uploadMessageAboveL!!
                uploadMessageAboveL.onReceiveValue(uriArr as Array<Uri>)
                wxWebview.uploadMessageAboveL = null
            } else {
                val uploadMessageAboveL: ValueCallback<Array<Uri>> = wxWebview.uploadMessageAboveL!!
                uploadMessageAboveL.onReceiveValue(null)
                wxWebview.uploadMessageAboveL = null
            }
        }
    }

    /**
     * Matches on the file name only. For example, "/sdcard/DCIM/a.jpg" is queried as DISPLAY_NAME
     * "a.jpg", and the first matching row's _ID is appended to the external images URI. If several
     * images share that name, the first row wins; if none matches, null is returned.
     */
    fun getMediaUriFromPath(context: Context, path: String): Uri? {
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor = context.contentResolver.query(
            mediaUri,
            null,
            MediaStore.Images.Media.DISPLAY_NAME + "= ?",
            arrayOf(path.substring(path.lastIndexOf("/") + 1)), null
        )
        var uri: Uri? = null
        if (cursor.moveToFirst()) {
            uri = ContentUris.withAppendedId(
                mediaUri,
                cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
            )
        }
        cursor.close()
        return uri
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.SupplierOrderPayState) {
            if (!strUtils.isEmpty(payhtml_url)) {
                // The relaunch runs after 500 ms and is skipped if this activity has been
                // destroyed by then.
                Handler().postDelayed(Runnable {
                    if (!isDestroyed) {
                        var intent = Intent(this, NoTitleHtmlActivity::class.java)
                        // CLEAR_TOP removes the activities stacked above an existing instance in
                        // the task, so the result page does not pile onto them.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra(STR_LINK, payhtml_url);
                        startActivity(intent);
                    }
                }, 500)

            } else {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
    }
    override fun onDestroy() {
        // The web view is torn down before EventBus unregistration and the base class's cleanup.
        wxWebview.destroy()
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_no_title_web
    }
}
