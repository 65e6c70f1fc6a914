package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

/**
 * 获取不同的标识地址数据{@link HttpAdressConstant#ImageLoadUrl}
 *info 根据表单填写参数值
 *@cont 标记需要传递的数据标识
 *@item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpItemOtherPresenter {
    /**
     * cont and item are both Int, so swapping the two still compiles.
     */
    fun doHttp(activity: Activity,info: String?,cont: Int,item: Int)

}
