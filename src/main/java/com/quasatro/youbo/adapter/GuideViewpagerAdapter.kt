/*
 * Pages through a fixed list of prebuilt views, where each view is itself the page key that
 * instantiateItem returns.
 */
package com.quasatro.youbo.adapter

import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup

class GuideViewpagerAdapter(private val mViewList: List<View>) : PagerAdapter() {

    private var titles: Array<String>? = null

    override fun getCount(): Int {
        return mViewList.size
    }

    /**
     * An identity check is enough because instantiateItem returns the very view it added.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(mViewList[position])
        return mViewList[position]
    }


    /**
     * Removes the same list entry that instantiateItem added, so that view can be added again when
     * its page returns.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(mViewList[position])
    }
}
