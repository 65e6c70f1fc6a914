package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

/**
 * 获取不同的标识地址数据{@link HttpAdressConstant#ImageLoadUrl}
 *@map 上传表单的参数值
 *@item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpItemPresenter {
    /**
     * map is nullable; implementations must cope with a request without form fields.
     */
    fun doHttp(activity: Activity,map: Map<String, String>?,item: Int)
}
