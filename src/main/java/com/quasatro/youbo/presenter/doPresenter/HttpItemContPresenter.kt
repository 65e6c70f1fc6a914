package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

/**
 * 获取不同的标识地址数据{@link HttpAdressConstant#ImageLoadUrl}
 *@item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpItemContPresenter {
    /**
     * Activity-bound counterpart of HttpItemContContextPresenter; info may be null.
     */
    fun doHttp(activity: Activity,info: String?,item: Int)
}
