/*
 * Activity that only supplies R.layout.activity_test_second_info; its initView and onClick
 * overrides are empty, adding no behavior.
 */
package com.quasatro.youbo.temporarily.activity

import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R

class TestSecondActivity : BaseActivity() {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_test_second_info
    }

    override fun initView() {
    }

    override fun onClick(v: View?) {
    }
}
