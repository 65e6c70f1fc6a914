/*
 * Pager adapter that serves a fixed list of LiveGoodSelectFragment pages; the page count is the
 * list size.
 */
package com.quasatro.youbo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.quasatro.youbo.ui.supplier.fragment.LiveGoodSelectFragment

import java.util.ArrayList

/**
 * 商家 - 商品选择   导航适配
 */

class LiveGoodPageAdapter(fm: FragmentManager?,private val mFragments: ArrayList<LiveGoodSelectFragment>) : FragmentPagerAdapter(fm!!) {

    override fun getCount(): Int {
        return  mFragments.size
    }

    /**
     * Returns the same stored instance for each call; index must lie in 0 until getCount().
     */
    override fun getItem(index: Int): Fragment {
        return mFragments[index]
    }



}
