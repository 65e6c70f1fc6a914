/*
 * Lets the user pick products for a live broadcast on two paged tabs, starting from a list the
 * caller passes in and returning the combined selection as the activity result. The companion
 * launcher puts the list into the intent. initView then sets the count and builds two
 * LiveGoodSelectFragment pages that differ only in the IS_OWER flag, and initTab links a tab
 * navigator to the ViewPager. Fragments report changes through notifyNumber, which adds up their
 * counts to update the confirm button. On confirm, the selections of both fragments are joined
 * into the result.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LiveGoodPageAdapter
import com.quasatro.youbo.model.ChooseGoodsBean
import com.quasatro.youbo.ui.supplier.fragment.LiveGoodSelectFragment
import com.quasatro.youbo.utils.tool.ConstantStringUtils

import kotlinx.android.synthetic.main.activity_live_good_select.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.HXLinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class LiveGoodSelectActivity : BaseActivity() {
    lateinit var mCommonNavigator: CommonNavigator
    private var listAdd=ArrayList<ChooseGoodsBean.Product>()

    override fun initView() {
        // The list put in by startLiveGoodSelectActivityForResutl sets the first count, so the
        // button shows items already chosen before any fragment reports. For example, 3 passed
        // products give "确认（3）" and an enabled button.
        listAdd=intent.extras.getSerializable(STR_GOODS_LIST) as ArrayList<ChooseGoodsBean.Product>
        totalSelectNum=listAdd.size
        tv_goods_sure.isEnabled= totalSelectNum>int_ZREO
        tv_goods_sure.text="确认（${listAdd.size}）"
        // getExtras() returns a copy, so each fragment gets its own bundle
        val extras = intent.extras
        extras.putBoolean(IS_OWER,true)
        val extras1 = intent.extras
        extras1.putBoolean(IS_OWER,false)
        val fragment=LiveGoodSelectFragment()
        val fragment1=LiveGoodSelectFragment()
        fragment.arguments= extras
        fragment1.arguments= extras1
        // Order matters: fragment1 (IS_OWER false) becomes page 0 under CHANNELS[0] "平台商品", and
        // fragment (IS_OWER true) becomes page 1 under "个人商品".
        mFragments.add(fragment1)
        mFragments.add(fragment)
        titleBar_titleId.text="选择直播的商品"
        initTab()
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_live_good_select
    }
    companion object:ConstantStringUtils {
        /**
         * 跳转选择直播商品页面
         */
        fun startLiveGoodSelectActivityForResutl(context: FragmentActivity, goodList: ArrayList<ChooseGoodsBean.Product>, resultCode: Int) {
            val bundle = Bundle()
            bundle.putSerializable(STR_GOODS_LIST, goodList)
            val intent = Intent(context, LiveGoodSelectActivity::class.java)
            intent.putExtras(bundle)
            context.startActivityForResult(intent,resultCode)
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
            R.id.tv_goods_sure->{
                val intent =  Intent()
                // The incoming list is cleared and rebuilt only from the fragments, so items from
                // page 0 come before items from page 1. An item that appears in both fragments'
                // lists is added twice.
                listAdd.clear()
                for (goodFragment in mFragments){
                    listAdd.addAll(goodFragment.goodSelectList)
                }
                intent.putExtra(STR_DATA,listAdd)
                setResult(RESULT_OK,  intent)
                finish()
            }

        }
    }
    val CHANNELS = arrayOf("平台商品", "个人商品")
    /**
     * Must be filled before initTab runs, because initViewPage gives this list to the pager
     * adapter; initView adds both pages first.
     */
    private val mFragments = ArrayList<LiveGoodSelectFragment>()
    private fun initTab(){
        mCommonNavigator = CommonNavigator(this)
        mCommonNavigator.isSkimOver = true
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return CHANNELS.size
            }
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = ClipPagerTitleView(context)
                // index runs from 0 to CHANNELS.size - 1, as getCount reports, so it also matches
                // the fragment order in mFragments.
                simplePagerTitleView.text = CHANNELS[index]
                simplePagerTitleView.clipColor = Color.parseColor("#1A24AA")
                simplePagerTitleView.isBoldText=true
                simplePagerTitleView.textSize=40f
                context?.let {
                    simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_999999))
                }
                // Tapping a title moves the pager; ViewPagerHelper.bind in initViewPage keeps the
                // indicator in step when the user swipes.
                simplePagerTitleView.setOnClickListener {
                    view_pager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = HXLinePagerIndicator(context, 0xFF0E189F.toInt(), 0xFF7581FF.toInt())
                indicator.mode = 2
                // dp2px turns the dp sizes into pixels for the screen density, so the line looks
                // the same on different screens.
                indicator.lineHeight = AbScreenUtils.dp2px(context, 3f)
                indicator.lineWidth = AbScreenUtils.dp2px(context, 50f)
                indicator.roundRadius = AbScreenUtils.dp2px(context, 3f)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                return  indicator
            }
        }
        magic_indicator.navigator = mCommonNavigator
        initViewPage()
    }

    /**
     * 初始化viewPage
     */
    private fun initViewPage(){
        view_pager.adapter= LiveGoodPageAdapter(supportFragmentManager,mFragments)
        ViewPagerHelper.bind(magic_indicator, view_pager)
    }
    /** 总数*/
     var totalSelectNum=0
        /**
         * Only initView and notifyNumber change the count; outside code can read it but not set
         * it.
         */
        private set
    /**
     * Starts again from zero on every call, so calling it repeatedly never counts twice. For
     * example, 2 selected on one page and 1 on the other give "确认（3）", and 0 disables the button.
     * The first call replaces the count that initView took from the passed list.
     */
    fun notifyNumber(){
        totalSelectNum=0
        for (goodSelectFragment in mFragments){
           totalSelectNum+=goodSelectFragment.selectedNumber
        }
        tv_goods_sure.text="确认（${totalSelectNum}）"
        tv_goods_sure.isEnabled= totalSelectNum>int_ZREO
    }
}
