/*
 * Serves a fixed list of prebuilt fragments to a pager through FragmentStatePagerAdapter, taking
 * page titles from a parallel list.
 */
package com.quasatro.youbo.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class SpecialinfoPageAdapter(

        var fm: FragmentManager,
        var arrfragment: ArrayList<Fragment>,
        var titleArray: ArrayList<String>

) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {

        return arrfragment[position]
    }

    override fun getCount(): Int {

        return arrfragment.size
    }

    override fun getPageTitle(position: Int): CharSequence? {

        // titleArray must hold at least as many entries as arrfragment, or this lookup throws for
        // the later pages.
        return titleArray[position]
    }


}
