/*
 * Runs after a material has been shared. It stores the row, its data and its current share count
 * on the adapter. It then sends a share request through the adapter's presenter.
 */
package com.quasatro.youbo.adapter

import com.quasatro.youbo.model.OfficialMaterialBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IClikView

/**
 * 分享
 */
internal class OfficialMaterialShareCallback(var adapter: OfficialMaterialAdapter,
                                             var holder: MyBaseViewHolder,
                                             var data: OfficialMaterialBean.Data) : IClikView {

    /**
     * The adapter fields are set before doHttp is called, so they are already in place once the
     * request is issued.
     */
    override fun onClik() {
        adapter.clikhelder = holder
        adapter.clikData = data
        // An empty share_count counts as zero; "7" becomes 7.
        if (StringUtils.isEmpty(data.share_count)) {
            adapter.shareCont = 0
        } else {
            adapter.shareCont = Integer.parseInt(data.share_count)
        }
        val map = hashMapOf<String, String>()
        map[adapter.STR_ACT] = adapter.STR_SHARE
        map[adapter.STR_INFO_ID] = data.material_id
        adapter.presenter!!.doHttp(adapter.activity, map, adapter.int_ZREO)

    }
}
