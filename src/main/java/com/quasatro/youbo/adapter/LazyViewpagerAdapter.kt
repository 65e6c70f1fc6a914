/*
 * Supplies a FragmentPagerAdapter with a list of BaseLazyFragment pages and a parallel array of
 * titles, both read by position.
 */
package com.quasatro.youbo.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.quasatro.youbo.BaseLazyFragment

class LazyViewpagerAdapter(fm: FragmentManager, private val fragments: List<BaseLazyFragment>?, private val titles: Array<String?>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): BaseLazyFragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        // A null fragment list yields zero pages, so the pager requests no fragments or titles.
        return if (fragments == null) 0 else fragments!!.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
