/*
 * Called back after a share made from a group-detail row; sends the STR_SHARE request with the
 * item's info_id through the adapter's presenter.
 */
package com.quasatro.youbo.adapter

import com.quasatro.youbo.view.IClikView
import java.util.HashMap

//接口回调中处理数据
class FindGoupDetailClickCallback internal constructor(private val listener: FindGoupDetailClickListener) : IClikView {
    //当能进行准确分享的时候返回数据操作
    override fun onClik() {
        // Unlike the Find callback, it stores only the holder, because the listener already set
        // clikItem at tap time.
        listener.adapter.clikhelder = listener.helper
        val map = HashMap<String, String>()
        map[listener.adapter.STR_ACT] = listener.adapter.STR_SHARE
        map[listener.adapter.STR_INFO_ID] = listener.item.info_id
        listener.adapter.presenter!!.doHttp(listener.adapter.activity, map, listener.adapter.int_ZREO)
    }
}
