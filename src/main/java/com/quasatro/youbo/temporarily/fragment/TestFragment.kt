/*
 * Lazy fragment reusing the activity_test_three_info layout; its initData, initView, onInvisible
 * and onClick overrides are all empty, adding nothing further.
 */
package com.quasatro.youbo.temporarily.fragment

import android.view.View

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R

class TestFragment : BaseLazyFragment() {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_test_three_info;
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun onInvisible() {

    }

    override fun onClick(v: View?) {
    }
}
