package com.quasatro.youbo.presenter.doPresenter

import android.content.Context

/**
 * 获取不同的标识地址数据{@link HttpAdressConstant#ImageLoadUrl}
 *@item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpItemContContextPresenter {
    /**
     * Accepts any Context, not only an Activity; info may be null.
     */
    fun doHttp(activity: Context,info: String?,item: Int)
}
