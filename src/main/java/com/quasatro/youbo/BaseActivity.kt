/*
 * Base screen for the app's activities. In onCreate it either sends the user back to
 * WelcomeActivity or registers the activity, sets the layout and status bar, and then calls the
 * subclass hooks initView and initHttpRequest in that order. It also provides progress-dialog
 * helpers, a double-launch guard shared by startActivityForResult, onResume and the
 * lockClick/isClickable pair, and routing of a BannerAd to its target screen.
 */
package com.quasatro.youbo

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.ui.activity.WelcomeActivity
import com.quasatro.youbo.ui.liveplay.activity.LiveVideoPlayerActivity
import com.quasatro.youbo.ui.liveplay.activity.PlayerActivity
import com.quasatro.youbo.ui.main.activity.BrandActivity
import com.quasatro.youbo.ui.main.activity.CategoryInfoListActivity
import com.quasatro.youbo.ui.main.activity.CategorySearchActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.HtmlActivity
import com.quasatro.youbo.ui.main.activity.SpecialInfoActivity
import com.quasatro.youbo.ui.mine.activity.CouponListActivity
import com.quasatro.youbo.ui.storeshop.activity.SpecialActivity
import com.quasatro.youbo.utils.killapp.AppStatusManager
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.jaeger.library.StatusBarUtil

import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity(), ConstantIntUtils, View.OnClickListener, ConstantStringUtils {
    /**
     * Returning int_ZREO skips both setStatusBarTransparent and setContentView, so the subclass
     * must then build its own views.
     */
    abstract fun getMContentLayoutResoureId(): Int
    /**
     * Assigned only in the normal onCreate branch, so reading it after the WelcomeActivity
     * redirect throws.
     */
    lateinit var progressDialog: CustomProgressDialog
    //沉浸式状态栏的颜色
    var statubarColor = 0
    /**
     * 工具类
     */
    var gson = Gson()
    var strUtils = StringUtils()
    /**
     * 沉浸是状态栏是否可用
     */
    var isStatubarAvailable = false //默认不可用
    /**
     * Separate from progressDialog: created on first setShowProgress and reused after that, so
     * there is at most one such dialog per activity.
     */
    var myProgressDialog: CustomProgressDialog? = null

    /**
     * Cleared by lockClick, which is also called on each launch that gets through
     * startActivityForResult, and set again only in onResume.
     */
    private var clickable = true

    var TAG = javaClass.simpleName

    open fun initHttpRequest() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to white unless a subclass has already set a colour before this runs.
        // isStatubarAvailable, likewise, must already be true before this runs.
        if (statubarColor == 0) {
            statubarColor = ContextCompat.getColor(this, R.color.white)
        }
        //应用状态为-1时返回开屏页
        if (AppStatusManager.getInstance().appStatus == -1) {
            // CLEAR_TOP, then finish; initView, initHttpRequest and BaseApplication.addActivity
            // are all skipped for this instance.
            val intent = Intent(this, WelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            // Paired with delActivity in onDestroy.
            BaseApplication.addActivity(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This is a process-wide switch that must take effect before any WebView is
                // created, so it is set before the layout is inflated.
                WebView.enableSlowWholeDocumentDraw()
            }
            //得到布局id
            if (getMContentLayoutResoureId() != int_ZREO) {
                // The window flags are set before the content view is attached.
                setStatusBarTransparent()
                setContentView(getMContentLayoutResoureId())
            }
            //设置沉浸式状态栏
            if (isStatubarAvailable) {
                // Setting the colour, light mode and alpha 0 translucency in that order means the
                // colour from statubarColor is applied first and translucency is applied on top of
                // it.
                StatusBarUtil.setColor(this, statubarColor)
                StatusBarUtil.setLightMode(this)
                StatusBarUtil.setTranslucent(this, 0)
            }
            // Created after setContentView so that it exists by the time initView runs.
            progressDialog = CustomProgressDialog(this)

            //初始化控件信息
            initView()
            //初始网络请求
            initHttpRequest()
        }
    }

    private fun setStatusBarTransparent() {
        // The full-screen layout flags are applied only to the two player screens, so their
        // content extends under the status bar.
        if (this is PlayerActivity || this is LiveVideoPlayerActivity) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val window = window
            val decorView = window.decorView
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            //设置状态栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = Color.TRANSPARENT
            }
        }
        //android 7.0及7.0以上将半透明状态栏颜色改为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reflection into a framework-internal field; if the class or field is absent, the
            // exception is swallowed and the default tint stays.
            try {
                val decorViewClazz = Class.forName("com.android.internal.policy.DecorView")
                val field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT)
            } catch (e: Exception) {
            }
        }
    }

    fun setShowProgress() {
        // Does nothing once the activity is destroyed. Otherwise it creates the dialog lazily and
        // shows it only if it is not already visible, so repeated calls do not stack dialogs.
        if (!isDestroyed) {
            if (myProgressDialog == null) {
                myProgressDialog = CustomProgressDialog(this)
                myProgressDialog!!.show()
            } else {
                if (!myProgressDialog!!.isShowing()) {
                    myProgressDialog!!.show()
                }
            }
        }
    }

    fun setDissProgress() {
        // Safe to call before any setShowProgress: with a null dialog or a destroyed activity it
        // does nothing.
        if (!isDestroyed && myProgressDialog != null) {
            if (myProgressDialog!!.isShowing()) {
                myProgressDialog!!.dismiss()
            }
        }
    }

    /**
     * 初始化布局
     */
    abstract fun initView()

    fun setIntentClass(cla: Class<*>) {
        val intent = Intent()
        intent.setClass(this, cla)
        startActivity(intent)
    }

    fun setIntentClassTop(cla: Class<*>) {
        val intent = Intent()
        intent.setClass(this, cla)
        // CLEAR_TOP reuses an instance of cla already in the task and finishes the activities
        // above it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun setChooseClass(bean: BannerAd) {
        // A BannerAd with an empty is_belong is ignored. An empty ad_link is tolerated only when
        // is_belong equals int_ZREO.toString(), since that branch uses no link.
        if (strUtils.isEmpty(bean.is_belong)) {
            return
        }
        if (strUtils.isEmpty(bean.ad_link) && bean.is_belong != int_ZREO.toString()) {
            return
        }
        // Matching is by string equality against each constant's toString, so an is_belong value
        // that matches no branch falls through and nothing happens.
        when (bean.is_belong) {
            // Explicit no-op, so this type is accepted but goes nowhere.
            INT_LOSS_ONE.toString() -> {
            }                               // 无链接

            int_ZREO.toString() ->                    // 首页
            {
                // Another component is expected to react to MainClikItem; this screen closes
                // itself after posting.
                EventBus.getDefault().post(UserEnum.MainClikItem)
                finish()
            }
            int_ONE.toString() -> {
                val intent = Intent(this, GoodsDetailInfoActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra(STR_GOODS_ID, bean.ad_link)
                startActivity(intent)
            }                      // 商品
            int_TWO.toString() -> {
                val intent = Intent(this, BrandActivity::class.java)
                intent.putExtra(STR_BRAND_ID, bean.ad_link)
                startActivity(intent)
            }                          // 品牌
            int_THREE.toString() -> {
                val intent = Intent(this, HtmlActivity::class.java)
                // For content ads, ad_id is forwarded under STR_ID only when it is non-empty.
                intent.putExtra(STR_FLAG, int_FOUR)
                intent.putExtra(STR_LINK, bean.ad_link)
                intent.putExtra(STR_NAME, bean.ad_name)
                if (!strUtils.isEmpty(bean.ad_id)) {
                    intent.putExtra(STR_ID, bean.ad_id)
                }
                startActivity(intent)
            }                      // 内容
            int_FIVE.toString() -> {
                val intent = Intent(this, SpecialInfoActivity::class.java)
                intent.putExtra(STR_ID, bean.ad_link)
                startActivity(intent)
            }                      // 专题
            int_SIX.toString() -> {
                val intent = Intent(this, CouponListActivity::class.java)
                intent.putExtra(STR_BONUS_ID, bean.ad_link)
                startActivity(intent)
            }                      // 优惠券

            // Opens the search screen with no extras; ad_link is not used.
            int_SEVEN.toString() ->
                startActivity(Intent(this, CategorySearchActivity::class.java))
            int_EIGHT.toString() -> {
                var intent = Intent(this, CategoryInfoListActivity::class.java)
                intent.putExtra(STR_TITLE, "分类详情")
                intent.putExtra(STR_CAT_ID, bean.ad_link)
                startActivity(intent)
            }
            int_NINE.toString() -> {
                var intent = Intent(this, SpecialActivity::class.java)
                intent.putExtra(STR_CATE_ID, bean.ad_link)
                startActivity(intent)
            }


        }
    }


    override fun onStop() {
        super.onStop()
        // Pauses Glide loads for this activity and its child fragments while it is not visible.
        Glide.with(this).pauseRequestsRecursive()
    }

    /**
     * 设置资源 不受系统设置更改字体大小影像
     */
    override fun getResources(): Resources {
        // Runs on every resource lookup. It forces fontScale to 1 and pushes the configuration
        // back, so text sizes ignore the system font-size setting.
        var resources: Resources? = super.getResources() //调用Activity父类的getResource
        var configuration: Configuration? = resources!!.getConfiguration()
        if (resources != null && configuration!!.fontScale != 1f) {//非默认值
            configuration!!.fontScale = 1f
        }
        resources!!.updateConfiguration(configuration, resources!!.getDisplayMetrics())
        return resources
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even when onCreate took the redirect branch and addActivity was never called.
        BaseApplication.delActivity(this)

    }

    override fun onResume() {
        super.onResume()
        // Coming back to the foreground re-enables launching after a lockClick.
        clickable = true
    }

    protected fun isClickable(): Boolean {
        return clickable
    }

    protected fun lockClick() {
        clickable = false
    }

    /**
     * Activity.startActivity also reaches this overload, so setIntentClass, setChooseClass and the
     * rest are all gated. After one launch, later launches are dropped until onResume.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (isClickable()) {
            lockClick()
            super.startActivityForResult(intent, requestCode, options)
        }
    }

}
