/*
 * Shows a paged fan list, with one BabysFragment per tab under a TabPageIndicator. initView builds
 * two parallel lists, tab titles and fragments, in which title i labels fragment i. It passes both
 * lists to SpecialinfoPageAdapter, links the indicator to the pager, and then styles the
 * indicator.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.graphics.Color
import androidx.fragment.app.Fragment
import android.view.View
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SpecialinfoPageAdapter
import com.quasatro.youbo.ui.main.fragment.BabysFragment
import com.quasatro.youbo.utils.tool.CommonUtils
import com.tbblib.view.TabPageIndicator

import kotlinx.android.synthetic.main.activity_fans.*

import java.util.ArrayList

class BabysActivity : BaseActivity() {
    override fun initView() {
        val tvTitle: TextView = findViewById(R.id.titleBar_titleId)
        tvTitle.text = "粉丝数"
        // Each position pairs a title with the fragment argument at the same index: 全部 with 2, 店主
        // with 1, VIP with 0. Reordering one list without the other mislabels the pages.
        var tabs= ArrayList<String>()
        tabs.add("全部")
        tabs.add("店主")
        tabs.add("VIP")
        var fragments= ArrayList<Fragment>()
        fragments.add(BabysFragment.newInstance("2"))
        fragments.add(BabysFragment.newInstance("1"))
        fragments.add(BabysFragment.newInstance("0"))
        val adapter =  SpecialinfoPageAdapter(supportFragmentManager,fragments,tabs)
        view_pager.adapter= adapter
        indicator.setViewPager(view_pager)
        setTabPagerIndicator()
    }

    /**
     * Only the title bar's back button is handled. Any other click is ignored.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            else -> {
            }
        }
    }

    override fun getMContentLayoutResoureId() = R.layout.activity_fans

    /**
     * The dp and sp sizes are converted to pixels for the current screen density. #ff666666
     * carries an explicit alpha byte, while the six-digit colors are treated as fully opaque by
     * Color.parseColor.
     */
    fun setTabPagerIndicator(){
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME)
        indicator.setDividerPadding(CommonUtils.dip2px(this,10f))
        indicator.setIndicatorColor(Color.parseColor("#ff4965"))
        indicator.setTextColorSelected(Color.parseColor("#333333"))
        indicator.setTextColor(Color.parseColor("#ff666666"))
        indicator.setTextSize(CommonUtils.sp2px(this,16f))
    }

}
