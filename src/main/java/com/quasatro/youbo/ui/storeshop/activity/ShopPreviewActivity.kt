package com.quasatro.youbo.ui.storeshop.activity

import android.view.View
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import kotlinx.android.synthetic.main.activity_empty_title.*

// Written from its caller: only the screen it starts, with a plain titled layout.
class ShopPreviewActivity : BaseActivity() {
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_empty_title
    }

    override fun initView() {
        titleBar_titleId.text = "店铺预览"
    }

    override fun onClick(v: View?) {
    }
}
