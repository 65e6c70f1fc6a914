package com.quasatro.youbo.presenter.doPresenter

import android.content.Context

/**
 * 获取不同的标识地址数据{@link HttpAdressConstant#ImageLoadUrl}
 *@item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpItemFileListPresenter {
    /**
     * Takes any Context and a nullable list of URLs to download.
     */
    fun downloadFileHttp(activity: Context,urlArry: List<String>?,item: Int)

}
