/*
 * Shows a list of image paths full screen in a swipeable pager, with a "current/total" counter,
 * and lets the user drag an image down to dismiss it or long-press it to download. The companion
 * start method passes the path list and a starting index as intent extras. initData reads those
 * extras and builds a PhotoPreviewAdapter, and initView then attaches that adapter to the
 * ViewPager, so initData must run first. The adapter reports taps, drags and long presses back
 * through the PhotoCallback methods. A long press asks for permissions, shows progressDialog and
 * calls downFile, and ShowResponse or ShowError closes the dialog when the download ends.
 */
package com.quasatro.youbo.utils.view.pictureview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.OkhttpInfoUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.mylhyl.acp.Acp
import com.mylhyl.acp.AcpListener
import com.mylhyl.acp.AcpOptions

import java.io.Serializable
import java.util.ArrayList

class JBrowseImgTwoActivity : AppCompatActivity(), ViewPager.OnPageChangeListener, View.OnClickListener,PhotoPreviewAdapter.PhotoCallback,OkhttpInfoUtils {

    /**
     * Created in onCreate and again in onResume if onStop cleared it; shown while a download runs.
     */
    var progressDialog: CustomProgressDialog? = null
    private var mActivity: Activity? = null
    private var mImgs: ArrayList<String>? = null
    private var bLocal = false
    private var mRlRoot: RelativeLayout? = null
    private var mViewPager: ViewPager? = null
    private var tv_page: TextView? = null
    /**
     * Zero-based pager position: taken from the intent, then updated by onPageSelected.
     */
    private var mCurrentIndex = 0

    var stringUtils=StringUtils()

    private var mAdapter: PhotoPreviewAdapter? = null

    /**
     * Closes the dialog if it is showing. Only a non-empty response triggers the media scan and
     * the success toast; an empty one just closes the dialog.
     */
    override fun ShowResponse(response: String, okitem: Int) {
        if (progressDialog!=null){
            if (progressDialog!!.isShowing){
                progressDialog!!.dismiss()
            }
        }
        if (!StringUtils.isEmpty(response)){
            stringUtils.scanImage(this,BaseApplication.fileType)
            ToastCommonUtils.showCommonToast(this,"图片已下载")
        }
    }

    override fun ShowError(response: String, erritem: Int) {
        progressDialog?.dismiss()
        ToastCommonUtils.showCommonToast(this,"图片下载失败")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 19 and up, the translucent status flag lets the pager draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val layoutParams = window.attributes
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.attributes = layoutParams
        }
        setContentView(R.layout.fragment_show_img)
        progressDialog= CustomProgressDialog(this)
        initData()
        initView()
    }

    private var bFirstResume = true


    fun initData() {
        mActivity = this
        if (intent == null) {
            finish()
            return
        }
        mImgs = intent.getStringArrayListExtra(PARAMS_IMGS)
        mCurrentIndex = intent.getIntExtra(PARAMS_INDEX, 0)
        val photoInfos = ArrayList<PhotoInfo>()
        // Each path becomes one PhotoInfo in the same order, so pager position i shows mImgs[i]; a
        // null list leaves the adapter empty.
        mImgs?.apply {
            for (i in 0 until size) {
                val photoInfo = PhotoInfo()
                photoInfo.photoPath = get(i)
                photoInfos.add(photoInfo)
            }
        }
        mAdapter = PhotoPreviewAdapter(mActivity, photoInfos,this)
    }

    fun initView() {
        // A null or empty list finishes the activity before any view is looked up.
        if (mImgs == null || mImgs!!.size == 0) {
            mActivity!!.finish()
            return
        }
        mRlRoot = findViewById<View>(R.id.rl_root) as RelativeLayout
        mViewPager = findViewById<View>(R.id.vp_pager) as ViewPager
        tv_page = findViewById<View>(R.id.tv_page) as TextView

        mViewPager!!.adapter = mAdapter

        // The starting page is set before the listener is added, so onPageSelected does not fire
        // for it; setPage below shows the first counter instead.
        mViewPager!!.currentItem = mCurrentIndex
        mViewPager!!.addOnPageChangeListener(this)

        setPage()
    }


    override fun onResume() {
        super.onResume()
        if (progressDialog == null) progressDialog = CustomProgressDialog(this)
        // Only the first resume sets the fully opaque background; later resumes keep whatever
        // startDrag or onDragFinish last set.
        if (bFirstResume) {
            mRlRoot!!.setBackgroundColor(Color.parseColor(JStringUtils.getBlackAlphaBg(1f)))
            bFirstResume = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /***
     * 设置页码
     */
    private fun setPage() {
        // For example, index 2 of five images shows "3/5".
        tv_page!!.text = (mCurrentIndex + 1).toString() + "/" + mImgs!!.size
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        mCurrentIndex = position
        setPage()
    }

    override fun onClick(v: View) {
        v.id
    }

    override fun onPhotoClick() {
        startExitAnim()
    }

    override fun onDrag(x: Float, y: Float) {
        startDrag(x, y)
    }

    override fun longClik(item:String) {
        mImgs?.apply {
            if (size>0){
                Acp.getInstance(this@JBrowseImgTwoActivity).request(AcpOptions.Builder().setPermissions(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE" ,
                        "android.permission.CAMERA").build(),
                        object : AcpListener{
                            override fun onGranted() {
                                // Calling handleMessage directly runs it at once on this thread,
                                // so the dialog is up before downFile is called; the empty Message
                                // carries no data.
                                hander.handleMessage(Message())
                                // The millisecond timestamp in the name keeps each save's file
                                // name distinct.
                                downFile(item,BaseApplication.fileType,
                                        "tebaobao"+System.currentTimeMillis().toString()+".jpeg",0)
                            }

                            override fun onDenied(permissions: MutableList<String>?) {
                                ToastCommonUtils.showCommonToast(this@JBrowseImgTwoActivity,"需要开启读写权限")
                            }
                        })
            }
        }
    }


    override fun onDragFinish() {
        // startDrag sets scale to 1 - y/height. With a 2000 px window, a 500 px drag gives 0.75
        // and snaps back, while a 700 px drag gives 0.65 and exits.
        if (mViewPager!!.scaleX > 0.7f) {
            mViewPager!!.translationX = 0f
            mViewPager!!.translationY = 0f
            mViewPager!!.scaleX = 1f
            mViewPager!!.scaleY = 1f
            mRlRoot!!.setBackgroundColor(Color.parseColor(JStringUtils.getBlackAlphaBg(1f)))

        } else
            startExitAnim()
    }

    override fun onStop() {
        super.onStop()
        // The dialog is dismissed and cleared only if it is showing; onResume then creates a new
        // one.
        progressDialog?.apply {
            if (isShowing){
                dismiss()
                progressDialog=null
            }
        }
    }

    private fun startDrag(x: Float, y: Float) {
        mViewPager!!.translationX = x
        mViewPager!!.translationY = y
        // Only a downward drag scales and fades the view; upward moves just translate it and keep
        // the last scale.
        if (y > 0) {
            val context = this@JBrowseImgTwoActivity
            mViewPager!!.pivotX = (JWindowUtil.getWindowWidth(context) / 2).toFloat()
            mViewPager!!.pivotY = (JWindowUtil.getWindowHeight(context) / 2).toFloat()
            val percent = Math.abs(y) / JWindowUtil.getWindowHeight(context)
            // Skips a zero offset and drags of a full window height or more, so scale stays
            // strictly between 0 and 1.
            if (percent < 1f && percent > 0f) {
                val scale = 1 - percent
                mViewPager!!.scaleX=scale
                mViewPager!!.scaleY=scale
                mRlRoot!!.setBackgroundColor(Color.parseColor(JStringUtils.getBlackAlphaBg(scale)))
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Back is handled on key release by the same exit path and consumed. Other keys return
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startExitAnim()
            return true
        }

        return false
    }

    fun startExitAnim() {
        finish()
        // Passing zero for both animations removes the default exit transition.
        mActivity!!.overridePendingTransition(0, 0)
    }

    var hander: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (!isFinishing) progressDialog?.show()
        }

    }

    companion object {

        val PARAMS_IMGS = "imgs"
        val PARAMS_INDEX = "index"

        /**
         * The context must be an Activity, because the cast below throws otherwise, and only after
         * the viewer has already been started.
         */
        fun start(context: Context, imgs: ArrayList<String>, position: Int) {
            val intent = Intent(context, JBrowseImgTwoActivity::class.java)
            intent.putExtra(PARAMS_IMGS, imgs as Serializable)
            intent.putExtra(PARAMS_INDEX, position)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

}
