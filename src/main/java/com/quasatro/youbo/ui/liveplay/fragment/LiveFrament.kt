/*
 * Hosts a two-tab screen inside a parent fragment: it swaps a featured child and a follow child in
 * one container, and it opens a search screen. initData binds the header views, registers this
 * fragment as click listener and shows the follow child. onClick recolors the tab labels, flips
 * the underlines and calls clikFragment. clikFragment and hintFragment share the two cached child
 * fields, hiding every known child before showing or adding the selected one in a single
 * transaction.
 */
package com.quasatro.youbo.ui.liveplay.fragment

import android.content.Intent
import androidx.fragment.app.FragmentTransaction
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.liveplay.activity.LiveSearchActivity

class LiveFrament : BaseLazyFragment() {
    /**
     * Cached children stay null until clikFragment finds one by tag or creates it, and
     * hintFragment hides only the non-null ones.
     */
    var featuredFragment: FeaturedFragment? = null

    var followFramet: FollowFramet? = null

    /**
     * Underlines under the two tab labels are bound in initData, and onClick asserts them
     * non-null, so it relies on initData having run.
     */
    var view_tv_featured_line: View? = null
    var view_tv_follow_line: View? = null

    lateinit var tv_follow: TextView
    lateinit var tv_featured: TextView

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_live
    }

    override fun initData() {
        view_tv_featured_line = mRootView!!.findViewById<View>(R.id.view_tv_featured_line) as View
        view_tv_follow_line = mRootView!!.findViewById<View>(R.id.view_tv_follow_line) as View
        tv_follow = mRootView!!.findViewById<View>(R.id.tv_follow) as TextView
        tv_featured = mRootView!!.findViewById<View>(R.id.tv_featured) as TextView
        val layoutFeatured = mRootView!!.findViewById<View>(R.id.layout_featured) as LinearLayout
        // Clicks on both tabs and on the search icon all go to onClick, which branches on the view
        // id.
        layoutFeatured.setOnClickListener(this)
        (mRootView!!.findViewById<View>(R.id.layout_follow) as LinearLayout).setOnClickListener(this)
        (mRootView!!.findViewById<View>(R.id.iv_serch) as ImageView).setOnClickListener(this)
        // The follow child is shown first, and the tab colors and underlines keep whatever the
        // layout sets until a tab is clicked.
        clikFragment(int_ONE)
    }

    override fun initView() {

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.layout_featured -> {
                //Featured
                tv_follow.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                tv_featured.setTextColor(ContextCompat.getColor(activity!!, R.color.color_f7cc9c))
                clikFragment(int_ZREO)
                view_tv_featured_line!!.setVisibility(View.VISIBLE)
                // INVISIBLE rather than GONE keeps the underline's space, so the header layout
                // does not shift between tabs.
                view_tv_follow_line!!.setVisibility(View.INVISIBLE)
            }
            R.id.layout_follow -> {
                //Follow
                tv_follow.setTextColor(ContextCompat.getColor(activity!!, R.color.color_f7cc9c))
                tv_featured.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                clikFragment(int_ONE)
                view_tv_featured_line!!.setVisibility(View.INVISIBLE)
                view_tv_follow_line!!.setVisibility(View.VISIBLE)
            }
            R.id.iv_serch -> {
                //搜索
                val intentLiveSearch = Intent(activity, LiveSearchActivity::class.java)
                startActivity(intentLiveSearch)
            }
        }
    }

    override fun onInvisible() {

    }

    /**
     * Each child fragment is created and added only once, then reused; one the child manager
     * restored is found by its tag. Later selections show it again and call sendFistList or
     * setFistHttp on it once it has loaded; the first creation, like a restored child that has
     * not loaded yet, calls neither and loads its first page itself. Any other item value hides
     * both children and shows nothing.
     */
    fun clikFragment(item: Int) {
        // One transaction carries both the hides and the show or add, so the switch is applied
        // together at commit.
        val transaction = childFragmentManager.beginTransaction()
        if (featuredFragment == null) {
            featuredFragment = childFragmentManager.findFragmentByTag("featured") as FeaturedFragment?
        }
        if (followFramet == null) {
            followFramet = childFragmentManager.findFragmentByTag("follow") as FollowFramet?
        }
        // Hiding comes first, and the later show of the same child in this transaction leaves only
        // the selected one visible.
        hintFragment(transaction)
        if (item == int_ZREO) {
            if (featuredFragment == null) {
                featuredFragment = FeaturedFragment()
                transaction.add(R.id.fragment, featuredFragment!!, "featured")
            } else {
                transaction.show(featuredFragment!!)
                if (featuredFragment!!.presenter != null) {
                    featuredFragment!!.sendFistList()
                }
            }
        } else if (item == int_ONE) {
            if (followFramet == null) {
                followFramet = FollowFramet()
                transaction.add(R.id.fragment, followFramet!!, "follow")
            } else {
                transaction.show(followFramet!!)
                if (followFramet!!.presenter != null) {
                    followFramet!!.setFistHttp()
                }
            }
        }
        // commit schedules the transaction rather than running it at once.
        transaction.commit()
    }

    /**
     * Hides each cached child that exists, and it only records operations on the caller's
     * transaction without committing.
     */
    fun hintFragment(transaction: FragmentTransaction) {
        if (featuredFragment != null) {
            transaction.hide(featuredFragment!!)
        }
        if (followFramet != null) {
            transaction.hide(followFramet!!)
        }
    }
}
