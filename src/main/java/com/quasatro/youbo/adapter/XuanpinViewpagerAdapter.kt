/*
 * Serves a fixed list of fragments and their titles to a ViewPager. Titles are indexed by the same
 * position as fragments, so the array needs at least as many entries as the list.
 */
package com.quasatro.youbo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class XuanpinViewpagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>?, private val titles: Array<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getCount(): Int {
        // A null list gives zero pages, so the pager never calls getItem and its !! is not
        // reached.
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
