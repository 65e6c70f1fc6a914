package com.quasatro.youbo.presenter.doPresenter

import android.app.Activity

/**
 * @item 标记跳转页面 {@link ProjectConstant}
 **/
interface HttpAPIItemPresenter {
    /**
     * 不传递参数获取数据
     * @otherUrl 被拼接的参数</>
     * @map 待表单的参数值
     **/
    fun doHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int)

    /**
     * 不传递参数获取数据
     * @otherUrl 被拼接的参数</>
     * @map 待表单的参数值
     **/
    fun doOldHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int)

    /**
     * 不传递参数获取添加audio后的接口
     * @otherUrl 被拼接的参数</>
     * @map 待表单的参数值
     **/
    fun doOldPostHttp(activity: Activity, otherUrl: String, map: Map<String, String>?, item: Int)
}
