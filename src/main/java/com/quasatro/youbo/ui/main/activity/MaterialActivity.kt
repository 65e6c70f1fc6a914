package com.quasatro.youbo.ui.main.activity

import android.view.View
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.ui.main.fragment.GooddetailMaterialFragment

/**
 * A goods' material (STR_GOODS_ID) on a page of its own: the official and own material tabs of the
 * goods page.
 */
class MaterialActivity : BaseActivity() {

    override fun initView() {
        findViewById<View>(R.id.material_backTv).setOnClickListener(this)
        val fragment = GooddetailMaterialFragment.newInstance(int_ONE, intent.getStringExtra(STR_GOODS_ID) ?: "")
        supportFragmentManager.beginTransaction().replace(R.id.material_frame, fragment).commit()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.material_backTv) finish()
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_material
}
