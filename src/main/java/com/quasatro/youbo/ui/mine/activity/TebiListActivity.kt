/*
 * Shows the 特币 list screen with three status tabs (unused, not yet effective, expired). A
 * presenter request fills the tab labels with counts, and tapping a tab swaps a TebiFragment into
 * a single container. Each tab's fragment is created on first use, kept in its own field and
 * reused afterwards, and the first tab's fragment is shown at startup. setClik keeps the tab
 * styling and the visible fragment in step by resetting all three tabs before highlighting the
 * chosen one.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import androidx.fragment.app.FragmentTransaction
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.TebiListBean
import com.quasatro.youbo.presenter.TebiListPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpPresenter
import com.quasatro.youbo.ui.mine.fragment.TebiFragment
import com.quasatro.youbo.view.IReturnItemView

class TebiListActivity : BaseActivity(), IReturnItemView {

    /**
     * Cached fragments for the tabs passed as int_ZREO, int_ONE and int_TWO. They are created with
     * int_ONE, int_TWO and int_THREE respectively, so the fragment argument differs from the tab
     * index.
     */
    var fragment01: TebiFragment? = null
    var fragment02: TebiFragment? = null
    var fragment03: TebiFragment? = null
    var presenter: HttpPresenter? = null

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_tebi_list
    }

    /**
     * Receives the response to the request started in initView. It parses the JSON as
     * TebiListBean.MainData and writes the counts from data.tb into the three tab labels; for
     * example, an unused count of 3 shows as 未使用(3).
     */
    override fun onMsgResult(item: Int, result: String) {
        var bean = gson!!.fromJson(result, TebiListBean.MainData::class.java)
        var unUseTv: TextView = findViewById(R.id.coupon_unUseTv)
        unUseTv.text = "未使用(" + bean.data.tb.unused + ")"
        var notUseTv: TextView = findViewById(R.id.coupon_notUsefulTv)
        notUseTv.text = "未生效(" + bean.data.tb.inactive + ")"
        var invalidTv: TextView = findViewById(R.id.coupon_invalidTv)
        invalidTv.text = "已失效(" + bean.data.tb.expired + ")"
    }

    override fun initView() {
        var mainTitle: TextView = findViewById(R.id.titleBar_titleId)
        mainTitle.text = "特币列表"

        var rightTvRelative: RelativeLayout = findViewById(R.id.titleBar_rightTvRelativeId)
        rightTvRelative.visibility = View.VISIBLE
        var rightTv: TextView = findViewById(R.id.titleBar_rightTvId)
        rightTv.text = "帮助"

        // The presenter gets this activity both as its context and as the IReturnItemView that
        // onMsgResult implements.
        presenter = TebiListPresenter(this, this)
        presenter!!.doHttp(this)

        initFragment()
    }

    private fun initFragment() {
        var fragmentManager = getSupportFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        if (fragment01 == null) {
            fragment01 =  TebiFragment.newInstance(int_ONE)
        }
        // fragment01 is the same instance the first tab reuses, so tapping that tab later does not
        // create it again.
        transaction.replace(R.id.coupon_contentFrameId, fragment01!!).commit()
    }

    /**
     * Adds a hide to the caller's transaction for every fragment already created. It does not
     * commit, so the caller must.
     */
    fun HideFragments(fragmentTransaction: FragmentTransaction) {
        if (fragment01 != null) {
            fragmentTransaction.hide(fragment01!!)
        }
        if (fragment02 != null) {
            fragmentTransaction.hide(fragment02!!)
        }
        if (fragment03 != null) {
            fragmentTransaction.hide(fragment03!!)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.titleBar_rightTvId -> {//帮助
                var intent = Intent(this, AboutUsNewActivity::class.java)
                intent.putExtra(STR_FLAG, int_TWO)
                startActivity(intent)
            }
            R.id.coupon_unUseRelative -> {//未使用
                // Tab indices follow what the labels mean, not their order in this when: 未生效 is
                // int_ONE and 已失效 is int_TWO.
                setClik(int_ZREO)
            }
            R.id.coupon_invalidRelative -> {//已失效
                setClik(int_TWO)
            }
            R.id.coupon_notUsefulRelative -> {//未生效
                setClik(int_ONE)
            }
        }
    }

    fun setClik(item: Int) {
        var fragmentManager = getSupportFragmentManager()
        // One transaction per tap. It is committed only inside a matching branch, so an unknown
        // item resets all tabs and leaves the shown fragment unchanged.
        val transaction = fragmentManager.beginTransaction()

        var unUseTv: TextView = findViewById(R.id.coupon_unUseTv)
        unUseTv.setTextColor(resources.getColor(R.color.textColor03))
        var unUseDivide: TextView = findViewById(R.id.coupon_unUseDivide)
        unUseDivide.setVisibility(View.INVISIBLE)

        var notUseTv: TextView = findViewById(R.id.coupon_notUsefulTv)
        notUseTv.setTextColor(resources.getColor(R.color.textColor03))
        var notUseDivide: TextView = findViewById(R.id.coupon_notUsefulDivide)
        notUseDivide.setVisibility(View.INVISIBLE)

        var invalidTv: TextView = findViewById(R.id.coupon_invalidTv)
        invalidTv.setTextColor(resources.getColor(R.color.textColor03))
        var invalidDivide: TextView = findViewById(R.id.coupon_invalidDivide)
        invalidDivide.setVisibility(View.INVISIBLE)

        if (item == int_ZREO) {//未使用
            if (fragment01 == null) {
                fragment01 = TebiFragment.newInstance(int_ONE)
            }
            // replace removes whatever fragment is in the container, but the field keeps the
            // instance so the next tap on this tab reuses it.
            transaction.replace(R.id.coupon_contentFrameId, fragment01!!).commit()
            unUseTv.setTextColor(resources.getColor(R.color.mainColor))
            unUseDivide.setVisibility(View.VISIBLE)
        } else if (item == int_ONE) {//未生效
            if (fragment02 == null) {
                fragment02 = TebiFragment.newInstance(int_TWO)
            }
            transaction.replace(R.id.coupon_contentFrameId, fragment02!!).commit()
            notUseTv.setTextColor(resources.getColor(R.color.mainColor))
            notUseDivide.setVisibility(View.VISIBLE)
        } else if (item == int_TWO) {//已失效
            if (fragment03 == null) {
                fragment03 = TebiFragment.newInstance(int_THREE)
            }
            transaction.replace(R.id.coupon_contentFrameId, fragment03!!).commit()
            invalidTv.setTextColor(resources.getColor(R.color.mainColor))
            invalidDivide.setVisibility(View.VISIBLE)
        }
    }
}
