/*
 * Puts one MessageListFragment per message type into a ViewPager, and the TabLayout takes its tab
 * titles from the pager adapter. types and titles are paired by index, so both arrays must keep
 * the same length and order.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.mine.fragment.MessageListFragment

/**
 * The message centre: a tab per kind of pushed message (notices, orders, training, help, shop), each
 * listing that kind.
 */
class MessagesCenterActivity : BaseActivity() {

    override fun initView() {
        findViewById<View>(R.id.messagesCenter_backTv).setOnClickListener(this)
        val types = intArrayOf(TYPE_MESSAGE_NOTICE, TYPE_MESSAGE_ORDER, TYPE_MESSAGE_TRAIN, TYPE_MESSAGE_HELP, TYPE_MESSAGE_SHOP)
        val titles = arrayOf("通知", "订单", "培训", "求助", "商城")
        val pager = findViewById<ViewPager>(R.id.messagesCenter_pager)
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, the adapter calls setUserVisibleHint on each page
        // as it becomes the shown one or stops being it.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int = types.size

            // Called only when the FragmentManager has no fragment for that position yet, so a
            // page it keeps is reused rather than rebuilt.
            override fun getItem(position: Int): Fragment = MessageListFragment.newInstance(types[position])

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        findViewById<TabLayout>(R.id.messagesCenter_tabs).setupWithViewPager(pager)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.messagesCenter_backTv) finish()
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_messages_center

    companion object {
        fun startMessagesCenterActivity(context: Context) {
            context.startActivity(Intent(context, MessagesCenterActivity::class.java))
        }
    }
}
