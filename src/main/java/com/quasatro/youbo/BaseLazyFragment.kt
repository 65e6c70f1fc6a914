/*
 * A base fragment that holds back data loading until it is both set up and shown to the user, then
 * loads only once. It also provides shared helpers for a progress dialog, for opening screens from
 * banner ads and for blocking repeated activity launches. onActivityCreated marks the fragment
 * prepared and calls initView. setUserVisibleHint and onResume pass visibility to lazyLoad, which
 * calls initData only when all its flags allow it. The root view is inflated once and reused each
 * time the view is recreated.
 */
package com.quasatro.youbo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.wxlib.log.LogHelper
import com.google.gson.Gson
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.ui.main.activity.BrandActivity
import com.quasatro.youbo.ui.main.activity.CategoryInfoListActivity
import com.quasatro.youbo.ui.main.activity.CategorySearchActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.HtmlActivity
import com.quasatro.youbo.ui.main.activity.SpecialInfoActivity
import com.quasatro.youbo.ui.mine.activity.CouponListActivity
import com.quasatro.youbo.ui.storeshop.activity.SpecialActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomProgressDialog

/**
 * 懒加载基类
 */
abstract class BaseLazyFragment : Fragment(), ConstantIntUtils, View.OnClickListener, ConstantStringUtils {

    /**
     * 标志位，标志已经初始化完成
     */
    private var isPrepared: Boolean = false

    /**
     * 是否已被加载过一次，第二次就不再去请求数据了
     */
    private var isFirst = true

    /**
     * Controls whether startActivityForResult goes ahead. lockClick clears it, and it is set again
     * only when the fragment becomes visible, so any further launch before then is dropped.
     */
    private var clickable = true
    /**
     * 是否对用户可见
     */
    protected var isVisibleO: Boolean = false

    /**
     * Set in onCreate from the host activity.
     */
    protected var mContext: Context? = null

    /**
     * Kept after the view is destroyed, so later onCreateView calls return this same instance
     * instead of inflating again.
     */
    protected var mRootView: View? = null


    var gson: Gson = Gson()

    var strUtils: StringUtils = StringUtils()


    /**
     * Created on first use by setShowProgress and reused after that.
     */
    var myProgressDialog: CustomProgressDialog? = null

    abstract fun getMContentLayoutResoureId():Int

    /**
     * Marks the fragment prepared but does not call lazyLoad. A visible hint that arrived earlier
     * is retried from onResume, which runs later.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isPrepared = true
        initView()
    }

    /**
     * 子类实现
     */
    abstract fun initView()

    protected abstract fun initData()

    /**
     * 数据懒加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint that super has just stored. Becoming visible also unlocks launches, so
        // each new showing allows one more startActivityForResult.
        if (userVisibleHint) {
            isVisibleO = true
            clickable = true
            lazyLoad()
        } else {
            isVisibleO = false
            onInvisible()
        }
    }

    protected abstract fun onInvisible()

    override fun onResume() {
        super.onResume()
        // Replays the visible hint on every resume. A fragment whose hint came before isPrepared
        // was set gets its lazyLoad here, and its click lock is reset.
        if (userVisibleHint) {
            setUserVisibleHint(true)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment has no activity at this point.
        mContext = activity!!
    }

    /**
     * Creates the dialog on the first call and after that only re-shows it when it is hidden.
     * Nothing happens if the activity is destroyed, and the call throws if the fragment is
     * detached.
     */
    fun setShowProgress() {
        val activity = activity!!

        if (!activity.isDestroyed) {
            if (myProgressDialog == null) {
                myProgressDialog = CustomProgressDialog(activity)
                myProgressDialog!!.show()
            } else {
                if (!myProgressDialog!!.isShowing) {
                    myProgressDialog!!.show()
                }
            }
        }
    }

    /**
     * Unlike setShowProgress, this returns quietly when the fragment is detached or no dialog
     * exists.
     */
    fun setDissProgress() {
        if (activity != null) {
            val activity = activity!!

            if (!activity.isDestroyed && myProgressDialog != null) {
                if (myProgressDialog!!.isShowing) {
                    myProgressDialog!!.dismiss()
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (mRootView == null) {
            // The layout is inflated without a parent, so attributes of the layout's root that
            // depend on a parent, such as layout_width, are not applied against the container.
            mRootView = inflater.inflate(getMContentLayoutResoureId(), null)
        }
        return mRootView
    }

    /**
     * 准备完成、可见且首次时加载数据
     */
    protected fun lazyLoad() {
        // For example, with prepared, visible and first all true, initData runs and isFirst
        // becomes false. Later visibility changes then load nothing.
        if (isPrepared && isVisibleO && isFirst) {
            initData()
            isFirst = false
        }
    }

    /**
     * Picks the target screen by comparing is_belong with each constant's string form. Most
     * targets receive ad_link as their id extra. A value that matches no branch, or matches
     * INT_LOSS_ONE, does nothing.
     */
    fun setChooseClass(bean: BannerAd) {

        when {
            // An empty is_belong does nothing. An empty ad_link also does nothing, except for
            // int_ZREO, which does not read the link.
            strUtils.isEmpty(bean.is_belong) -> return
            strUtils.isEmpty(bean.ad_link) && bean.is_belong != int_ZREO.toString() -> return
            else -> when {
                bean!!.is_belong == INT_LOSS_ONE.toString() -> { }
                bean.is_belong == int_ZREO.toString() // 选中默认微商
                -> {
                    LogHelper.e("ifno", "==" + activity!!.localClassName)
                    //第二次打开 新页面
                    if (BaseApplication.isStartOldActivity(activity!!)) {
                        val intent = Intent(activity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }

                }
                bean.is_belong == int_ONE.toString()// 选中商品
                -> {
                    val intent = Intent(activity, GoodsDetailInfoActivity::class.java)
                    intent.putExtra(STR_GOODS_ID, bean!!.ad_link)
                    startActivity(intent)

                }
                bean.is_belong == int_TWO.toString()// 选中品牌
                -> {
                    val intent = Intent(activity, BrandActivity::class.java)
                    intent.putExtra(STR_BRAND_ID, bean!!.ad_link);
                    startActivity(intent)
                }
                bean.is_belong == int_THREE.toString()// 选中活动页面
                -> {
                    val intent = Intent(activity, HtmlActivity::class.java)
                    intent.putExtra(STR_FLAG, int_FOUR)
                    intent.putExtra(STR_LINK, bean.ad_link)
                    intent.putExtra(STR_NAME, bean!!.ad_name)
                    // The id extra is added only when ad_id is not empty.
                    if (!strUtils.isEmpty(bean!!.ad_id)) {
                        intent.putExtra(STR_ID, bean!!.ad_id)
                    }
                    startActivity(intent)
                }
                bean.is_belong == int_FIVE.toString()// 选中专题
                -> {
                    val intent = Intent(activity, SpecialInfoActivity::class.java)
                    intent.putExtra(STR_ID, bean.ad_link)
                    startActivity(intent)
                }
                bean.is_belong == int_SIX.toString()// 选中优惠劵
                -> {


                    val intent = Intent(activity, CouponListActivity::class.java)
                    intent.putExtra(STR_BONUS_ID, bean!!.ad_link)
                    startActivity(intent)
                }
                bean.is_belong == int_SEVEN.toString() // 选中搜搜索页面
                -> {

                    startActivity(Intent(activity, CategorySearchActivity::class.java))

                }
                bean.is_belong == int_EIGHT.toString() // 选中分类列表
                -> {
                    val intent = Intent(activity, CategoryInfoListActivity::class.java)
                    intent.putExtra(STR_TITLE, "分类详情")
                    intent.putExtra(STR_CAT_ID, bean.ad_link)
                    startActivity(intent)
                }
                bean.is_belong == int_NINE.toString()// 选中专题分类
                -> {
                    val intent = Intent(activity, SpecialActivity::class.java)
                    intent.putExtra(STR_CATE_ID, bean.ad_link)
                    startActivity(intent)
                }
            }


        }

    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // When launches are locked, the request is dropped without any error. Both the
        // two-argument and three-argument forms of startActivityForResult pass through here.
        if (isClickable) {
            lockClick()
            super.startActivityForResult(intent, requestCode, options)
        }
    }

    protected val isClickable: Boolean
        get() = clickable

    protected fun lockClick() {
        clickable = false
    }

}
