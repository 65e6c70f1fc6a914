/*
 * Runs when FindAdapter's share helper calls back after a share. It records the clicked holder and
 * position on the adapter, then sends a request with act set to STR_SHARE and the item's info_id.
 */
package com.quasatro.youbo.adapter

import com.quasatro.youbo.view.IClikView
import java.util.HashMap

//接口回调中处理数据
class FindAdapterClickCallback internal constructor(private val listener: FindAdapterClickListener) : IClikView {
    //当能进行准确分享的时候返回数据操作
    override fun onClik() {
        listener.adapter.clikhelder = listener.helper
        listener.adapter.clikItem = listener.helper.layoutPosition
        val map = HashMap<String, String>()
        map[listener.adapter.STR_ACT] = listener.adapter.STR_SHARE
        map[listener.adapter.STR_INFO_ID] = listener.item.info_id
        // The adapter's presenter must already be set, or the forced unwrap throws.
        listener.adapter.presenter!!.doHttp(listener.adapter.activity, map, listener.adapter.int_ZREO)
    }
}
