package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

import okhttp3.RequestBody

/**
 * 获取不同的标识地址数据{@link HttpAdressConstant#ImageLoadUrl}
 *@map 上传表单的参数值
 *@item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpItemAdressPresenter {
    fun doHttp(activity: Activity,map: Map<String, String>?, item: Int)
    /**
     * Overload that also takes request bodies keyed by name; both maps may be null.
     */
    fun doHttp(activity: Activity,map: Map<String, String>?,filemap: Map<String, RequestBody>?, item: Int)

}
