/*
 * Lists the user's orders across five tabs. Each tab is an OrderSecondFragment given its own
 * constant and the isType flag. Intent extras choose the title (STR_TYPE) and the starting tab
 * (STR_FLAG). A static instance points at the open activity from initView until onDestroy.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import com.quasatro.youbo.BaseLazyFragment
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LazyViewpagerAdapter
import com.quasatro.youbo.ui.mine.fragment.OrderSecondFragment

import java.util.ArrayList

class MyOrdersActivity : BaseActivity() {

    var isMyorder = false
    /**
     * Set from the STR_TYPE extra. It picks the title and is passed to every tab fragment.
     */
    var isType = false

    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_my_orders
    /**
     * Starting tab position, read from the STR_FLAG extra and applied at the end of initView.
     */
    var flag:Int = int_ONE
    override fun initView() {
        instance = this
        isMyorder = intent.getBooleanExtra(STR_ISMYORDER,false)
        isType = intent.getBooleanExtra(STR_TYPE,false)
        if(isType){
            findViewById<TextView>(R.id.titleBar_titleId).text = "推广订单"
        }
        else{
            findViewById<TextView>(R.id.titleBar_titleId).text = "我的订单"
        }
        flag = intent.getIntExtra(STR_FLAG,int_ONE)
        // The fragment order must match the titles in R.array.my_orders, which the adapter
        // receives together with the fragments.
        val fragments = ArrayList<BaseLazyFragment>()
        fragments.add(OrderSecondFragment.newInstance(int_ONE,isType))
        fragments.add(OrderSecondFragment.newInstance(int_TWO,isType))
        fragments.add(OrderSecondFragment.newInstance(int_THREE,isType))
        fragments.add(OrderSecondFragment.newInstance(int_FOUR,isType))
        fragments.add(OrderSecondFragment.newInstance(int_FIVE,isType))
        val adapter = LazyViewpagerAdapter(supportFragmentManager, fragments, resources.getStringArray(R.array.my_orders))
        findViewById<ViewPager>(R.id.myorders_viewpagerId).adapter = adapter
        // The tabs are linked after the adapter is set, so they are built from its pages.
        findViewById<TabLayout>(R.id.myorders_tabLayoutId).setupWithViewPager(findViewById(R.id.myorders_viewpagerId))
        // flag is used as the zero-based page position, which is separate from the constants
        // passed to the fragments. Passing false jumps to the page without a scroll animation.
        findViewById<ViewPager>(R.id.myorders_viewpagerId).setCurrentItem(flag,false)
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.titleBar_leftId -> finish()
        }

    }
    override fun onDestroy() {
        // The shared reference is cleared only if it still points here, so a newer instance that
        // has already replaced it stays reachable.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }
    companion object {
        /**
         * Static handle to the open activity, set in initView and cleared in onDestroy.
         */
        var instance: Activity? = null
    }
}
