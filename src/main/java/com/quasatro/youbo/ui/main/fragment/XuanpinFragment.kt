/*
 * Shows a screen with a tab strip over a ViewPager of product pages, a shopping-cart badge, two
 * search entries and one-time dialogs. initView binds the views and makes this fragment the click
 * handler for them. initData creates the presenter and sends request int_ONE. Each reply comes
 * back through onMsgResult or onFail, keyed by that same request code: int_ONE builds the pages
 * and tab titles, and int_TWO sets the cart count. The field dilog and the BaseApplication flags
 * isNewUser and isfistBoolean are shared by the reward dialog and the ad dialog, so each dialog
 * appears at most once.
 */
package com.quasatro.youbo.ui.main.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LazyViewpagerAdapter
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.CarNoBean
import com.quasatro.youbo.model.XuanPinBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.XuanPinPresenter
import com.quasatro.youbo.ui.main.activity.CategorySearchActivity
import com.quasatro.youbo.ui.main.activity.GoodSearchActivity
import com.quasatro.youbo.ui.main.activity.ShoppingCartThreeActivity
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.TablayoutConfig
import com.quasatro.youbo.utils.view.CurrencyDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnFailHttpView

import java.util.HashMap

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Works as the IReturnFailHttpView callback target for its own XuanPinPresenter, and as the click
 * listener for the views wired in initView.
 */
class XuanpinFragment : BaseLazyFragment(), IReturnFailHttpView {
    /**
     * Created in initData. updateData, updateCar and every later request go through this instance.
     */
    var presenter: XuanPinPresenter? = null
    var xuanpin_tabLayoutId: MagicIndicator? = null
    var xuanpin_viewpagerId: ViewPager? = null
    var xuanpin_root: LinearLayout? = null
    var find_no_linearId: LinearLayout? = null
    var tv_shoping_car_cont: TextView? = null
    /**
     * Holds whichever dialog was created last. showDilog only builds the ad dialog while this is
     * null, so showing the reward dialog in this fragment keeps the ad dialog from appearing.
     */
    var dilog: CurrencyDialog? = null


    /**
     * Each cast throws ClassCastException if a layout id points to a view of another type. The
     * four click targets are handled by onClick below.
     */
    override fun initView() {
        tv_shoping_car_cont = mRootView!!.findViewById(R.id.car_count) as TextView
        find_no_linearId = mRootView!!.findViewById(R.id.find_no_linearId) as LinearLayout
        xuanpin_viewpagerId = mRootView!!.findViewById(R.id.xuanpin_viewpagerId) as ViewPager
        xuanpin_tabLayoutId = mRootView!!.findViewById(R.id.xuanpin_tabLayoutId) as MagicIndicator
        xuanpin_root = mRootView!!.findViewById(R.id.xuanpin_root) as LinearLayout
        (mRootView!!.findViewById(R.id.categorySeach_searchLinear) as LinearLayout).setOnClickListener(this)
        (mRootView!!.findViewById(R.id.xuanpin_carid) as RelativeLayout).setOnClickListener(this)
        (mRootView!!.findViewById(R.id.xuanpin_searchId) as RelativeLayout).setOnClickListener(this)
        (view!!.findViewById(R.id.find_lookBtn) as RelativeLayout).setOnClickListener(this)
    }

    /**
     * The reward-window check runs before any request. Request int_ONE is sent with an empty
     * parameter map.
     */
    override fun initData() {
         showRechargeWindow()
        presenter = XuanPinPresenter(activity!!, this)
        val dataMap = HashMap<String, String>()
        presenter!!.doHttp(activity!!, dataMap, int_ONE)
    }

    /**
     * Refreshes the cart badge on every resume, but only when a user token exists. Without a token
     * the badge keeps whatever state it last had.
     */
    override fun onResume() {
        super.onResume()
        if (!StringUtils.isEmpty(BaseApplication.USERTOKEN)) {
            updateCar()
        }
    }

    /**
     * Retry path that reloads both the tabs (int_ONE) and the cart count (int_TWO). Each request
     * gets its own fresh map.
     */
    fun updateData() {
        var dataMap = HashMap<String, String>()
        presenter!!.doHttp(activity!!, dataMap, int_ONE)
        dataMap = HashMap()
        presenter!!.doHttp(activity!!, dataMap, int_TWO)
    }

    fun updateCar() {
        val dataMap = HashMap<String, String>()
        presenter!!.doHttp(activity!!, dataMap, int_TWO)
    }


    /**
     * Dispatches by view id among the four listeners set in initView. Any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.categorySeach_searchLinear -> {
                startActivity(Intent(activity,GoodSearchActivity::class.java))
            }
            R.id.xuanpin_carid -> {
                // The cart needs a login. Without a token, OneLoginUtil starts with UserType.LOGIN
                // and an empty extras map.
                if (!strUtils.isEmpty(BaseApplication.USERTOKEN)) {
                    startActivity(Intent(activity, ShoppingCartThreeActivity::class.java))
                } else {
                   OneLoginUtil(activity!!).start(activity!!.applicationContext,UserType.LOGIN,HashMap())
                }
            }
            R.id.xuanpin_searchId -> {
                startActivity(Intent(activity,CategorySearchActivity::class.java))
            }
            // This is the button in the panel that onFail reveals, and it reruns both requests.
            R.id.find_lookBtn->{
                updateData()
            }
        }
    }


    /**
     * Parses the reply as JSON with gson, using the class that matches the request code. Only the
     * int_ONE branch is posted to the UI thread.
     */
    @SuppressLint("SetTextI18n")
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ONE) {
            activity!!.runOnUiThread {
                // Hides the error panel as soon as any int_ONE reply arrives, before the status is
                // checked.
                find_no_linearId!!.visibility = View.GONE
                val data = gson.fromJson(result, XuanPinBean.MainData::class.java)
                if (data.status.succeed == int_ONE) {
                    // The ad dialog is only considered while the global first flag is set and the
                    // iframe list is non-empty. Only the first element is passed on.
                    if(BaseApplication.isfistBoolean&& data.data!!.iframe!=null&&data.data!!.iframe!!.size> int_ZREO){
                        showDilog(data.data!!.iframe!![int_ZREO])
                    }
                    // An empty category list leaves the current adapter and tabs as they are.
                    if (!data.data!!.category.isEmpty()) {

                        // categoryIn holds the category ids. categoryOut holds the titles, shifted
                        // by two fixed leading tabs. Example: 3 categories give sizes 3 and 5,
                        // with category i's title at index i+2.
                        val categoryIn = arrayOfNulls<String> (data.data!!.category.size)
                        val categoryOut = arrayOfNulls<String> (data.data!!.category.size + 2)
                        categoryOut[int_ZREO] = "\u9996\u9875"
                        categoryOut[int_ONE] = "\u54c1\u724c\u56e2"
                        for (i in 0 until data.data!!.category.size) {
                            categoryIn[i] = data.data!!.category[i].id
                            categoryOut[i + 2] = data.data!!.category[i].name
                        }
                        // The pages are added in the same order as the titles (home page, brand
                        // page, then one page per category), so page n shows under title
                        // categoryOut[n].
                        val mFragments = ArrayList<BaseLazyFragment>()
                        val shouye = ShouyeFragment()
                        val brandFragment = BrandFragment()
                        mFragments.add(shouye)
                        mFragments.add(brandFragment)
                        for(i in categoryIn.indices){
                            val backFragment = CategoryFragment()
                            val category_id = categoryIn[i]
                            mFragments.add(backFragment.newInstance(category_id!!))
                        }
                        // Setting a new adapter replaces every page, so a successful retry
                        // rebuilds all fragments.
                        xuanpin_viewpagerId!!.adapter = LazyViewpagerAdapter(childFragmentManager, mFragments, categoryOut)
                        initMagicIndicator(categoryOut,xuanpin_tabLayoutId!!)
                    }

                }
            }
        } else if (item == int_TWO) {
            // A non-empty cart_number is shown as the badge text exactly as given. An empty one
            // hides the badge.
            val data = gson.fromJson(result, CarNoBean.MainData::class.java)
            if (data.status.succeed == int_ONE) {
                if (!StringUtils.isEmpty(data.data!!.cart_number)) {
                    tv_shoping_car_cont!!.text = data.data!!.cart_number
                    tv_shoping_car_cont!!.visibility = View.VISIBLE
                } else {
                    tv_shoping_car_cont!!.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs for any request code, including cart refreshes. It shows the message text as a toast
     * and reveals the retry panel.
     */
    override fun onFail(item: Int, result: String) {
        ToastCommonUtils.showCommonToast(activity!!,result)
        find_no_linearId!!.visibility = View.VISIBLE
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_xuanpin
    }

    /**
     * Nothing happens when the fragment becomes invisible.
     */
    override fun onInvisible() {
    }


    /**
     * Builds the tab strip for the given titles. With 5 titles or fewer, adjust mode is turned on;
     * with more, the navigator keeps its default. Example: 3 categories make 5 titles (adjust
     * mode), while 4 categories make 6.
     */
    private fun initMagicIndicator(titles:Array<String?>, magicIndicator: MagicIndicator) {
        magicIndicator.setBackgroundColor(resources.getColor(R.color.backgroundWhite))
        val commonNavigator = CommonNavigator(context)
        if (titles.size <= 5){
            commonNavigator.isAdjustMode = true
        }

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // Each title fades from grey to the main color as its page is selected, and uses the
            // shared text size from TablayoutConfig.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = resources.getColor(R.color.textShouAdver_grey)
                colorTransitionPagerTitleView.selectedColor = resources.getColor(R.color.mainColor)
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.textSize = TablayoutConfig.INDICATOR_TEXT_SIZE03.toFloat()

                // Tapping a title jumps straight to its page with no scroll animation.
                colorTransitionPagerTitleView.setOnClickListener { xuanpin_viewpagerId!!.setCurrentItem(index, false) }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = 1
                linePagerIndicator.setColors(resources.getColor(R.color.mainColor))
                linePagerIndicator.lineHeight = TablayoutConfig.INDICATOR_HEIGHT
                return linePagerIndicator
            }
        }
        magicIndicator.navigator = commonNavigator
        // Binding links page scrolling to the indicator, so swipes move the tab highlight. The
        // navigator must already be set when this runs.
        ViewPagerHelper.bind(magicIndicator, xuanpin_viewpagerId)
    }

    /**
     * 首次进入展示奖励窗口
     */
    private fun showRechargeWindow() {
        // The flag is cleared before the dialog is shown, so the reward dialog appears only once
        // while the flag stays false. It is built with no ad code and the flag set to true.
        if (BaseApplication.isNewUser) {
            BaseApplication.isNewUser = false
            dilog = CurrencyDialog(activity,"",true)
            dilog!!.show()
        }
    }

    /**
     * The global flag is cleared before ad_code is checked, so a reply with an empty ad code still
     * uses up the only chance. A click dismisses the dialog and then hands the item to
     * setChooseClass.
     */
    private fun showDilog(item: BannerAd) {
        if (BaseApplication.isfistBoolean && dilog == null) {
            BaseApplication.isfistBoolean = false
            if (StringUtils.isEmpty(item.ad_code)) {
                return
            }
            dilog = CurrencyDialog(activity, item.ad_code,false)
            dilog!!.setClik(object : IClikView {
                override fun onClik() {
                    dilog!!.dismiss()
                   setChooseClass(item)
                }
            })
            dilog!!.show()
        }
    }
}
