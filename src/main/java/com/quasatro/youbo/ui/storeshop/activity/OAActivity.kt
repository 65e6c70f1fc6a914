/*
 * Hosts a web page in wxWebview, choosing the page and title from the launching intent's STR_FLAG
 * and STR_URL extras, and appending the stored token and uid as query parameters only in the
 * default case. Back presses from the title bar button or the hardware key step back through web
 * history before closing, except under int_FIVE. Images returned with request code 188 are turned
 * into a content Uri by getMediaUriFromPath and handed to the web view's pending
 * uploadMessageAboveL callback, which is then cleared.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.viewutil.IMKitHelper
import com.quasatro.youbo.utils.view.viewutil.ImageVideoHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_aboutus_new.*

class OAActivity : BaseActivity() {

    var chooseImage: ImageVideoHelper? = null

    // token and uid are read through mPreferenceDelegates under STR_SID and STR_UID, with an empty
    // string as the default, and are used when initView builds the url.
    var token by mPreferenceDelegates.preference(this, STR_SID, "")
    var uid by mPreferenceDelegates.preference(this, STR_UID, "")


    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        chooseImage = ImageVideoHelper()
        titleBar_titleId.setText("OA系统")
        // The url is built for every flag but loaded only in the final else branch; for example an
        // STR_URL extra of "p?a=1" with token "t" and uid "9" gives "p?a=1&token=t&user_id=9",
        // while the int_FIVE and int_SIX branches load the raw extra without token or user_id.
        var url: String = intent.getStringExtra(STR_URL) + "&token=" + token + "&user_id=" + uid
        wxWebview.setCustomActivity(this, titleBar_titleId)
        if (intent.getIntExtra(STR_FLAG, 0) == int_FIVE) {
            titleBar_titleId.setText("申请售后")

            wxWebview.loadUrl(intent.getStringExtra(STR_URL))
        } else if (intent.getIntExtra(STR_FLAG, 0) == int_SIX) {
            titleBar_titleId.setText("申请售后")

            wxWebview.loadUrl(intent.getStringExtra(STR_URL))

            // Only the int_SIX case makes the right-hand icon container visible, and tapping it
            // calls IMKitHelper.starIMkit.
            titleBar_rightImgRelativeId.visibility = View.VISIBLE
            titleBar_rightBtnId.setImageResource(R.mipmap.shop_servic)//客服
            titleBar_rightImgRelativeId.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    IMKitHelper(this@OAActivity).starIMkit()
                }
            })
        } else {
            wxWebview.loadUrl(url)
        }
    }


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_aboutus_new
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                // Under int_FIVE the left button closes at once; otherwise it walks back through
                // web history and closes only when there is no page left to go back to.
                if (intent.getIntExtra(STR_FLAG, 0) == int_FIVE) {
                    this.finish()
                } else {
                    if (wxWebview.canGoBack()) {
                        wxWebview.goBack()
                    } else {
                        this.finish()
                    }
                }

            }
            R.id.titleBar_rightImgId -> {//关闭
                this.finish()
            }
        }

    }

    // The back key is consumed only when the page can go back and the flag is not int_FIVE; every
    // other case, including int_FIVE with history, falls through to the default key handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && wxWebview.canGoBack()) {
            if (intent.getIntExtra(STR_FLAG, 0) == int_FIVE) {
            } else {
                wxWebview.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 188 is handled; with no pending uploadMessageAboveL there is nothing
        // to answer, so it returns early.
        if (requestCode == 188) {
            if (wxWebview.uploadMessageAboveL == null) {
                return
            }
            // Every branch below answers the callback exactly once, with a Uri array or null, and
            // then sets it to null so the next chooser starts from a fresh callback.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    var selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used; if its path cannot be matched to a
                    // MediaStore image, null is delivered instead of a Uri.
                    var path = selectList[0].path
                    var mediaUriFromPath = getMediaUriFromPath(this, path)
                    when (mediaUriFromPath != null) {
                        true -> {
                            wxWebview.uploadMessageAboveL!!.onReceiveValue(arrayOf(mediaUriFromPath!!))
                            wxWebview.uploadMessageAboveL = null
                        }
                        else -> {
                            wxWebview.uploadMessageAboveL!!.onReceiveValue(null)
                            wxWebview.uploadMessageAboveL = null
                        }
                    }

                }
                else -> {
                    wxWebview.uploadMessageAboveL!!.onReceiveValue(null)
                    wxWebview.uploadMessageAboveL = null
                }
            }
        }
    }

    /**
     * 通过图片路径获取 uri
     *
     * @param path    图片路径
     */
    fun getMediaUriFromPath(context: Context, path: String): Uri? {
        // Queries external images whose DISPLAY_NAME equals the last path segment (for
        // "/a/b/c.jpg" that is "c.jpg") and builds a content Uri from the first matching row's
        // _ID; with no match it returns null, and the cursor is closed in both cases.
        val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor = context.getContentResolver().query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                arrayOf(path.substring(path.lastIndexOf("/") + 1)),
                null)
        var uri: Uri? = null
        if (cursor!!.moveToFirst()) {
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)))
        }
        cursor.close()
        return uri
    }

}
