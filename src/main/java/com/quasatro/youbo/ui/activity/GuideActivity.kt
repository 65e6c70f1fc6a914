/*
 * Shows a four-page intro pager and, when the user taps the enter/skip view, sets the
 * preference-backed isGuide flag, opens MainActivity and closes this screen. initView inflates the
 * pages in display order and hands them to banenr before registering that callback.
 */
package com.quasatro.youbo.ui.activity

import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.mPreferenceDelegates

import kotlinx.android.synthetic.main.activity_guideinfo.*

/**
 * - 文案：引导页
 */
class GuideActivity : BaseActivity() {


    //是否已看过引导页
    var isGuide by mPreferenceDelegates.preference(this, STR_ISGUIDE, false)


    override fun getMContentLayoutResoureId() = R.layout.activity_guideinfo




    override fun initView() {

        val views = ArrayList<View>()

        views.add(View.inflate(this, R.layout.frg_item_guide_one, null))

        views.add(View.inflate(this, R.layout.frg_item_guide_two, null))

        views.add(View.inflate(this, R.layout.frg_item_guide_three, null))

        views.add(View.inflate(this, R.layout.fra_item_guide_for, null))

        banenr.setData(views)

        // The flag is written before navigating, so the guide counts as seen even though this
        // activity finishes right after.
        banenr.setEnterSkipViewIdAndDelegate(R.id.bt_next, R.id.view) {
            //進入主頁
            isGuide = true
            setIntentClassTop(MainActivity::class.java)
            finish()
        }

    }

    override fun onClick(p0: View?) {
    }


}
