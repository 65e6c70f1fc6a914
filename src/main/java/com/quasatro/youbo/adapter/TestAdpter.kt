/*
 * Shows each String item verbatim in item_quan_valueTv of an item_quan row, using MyBaseViewHolder
 * as the holder type.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

class TestAdpter : BaseQuickAdapter<String, MyBaseViewHolder>(R.layout.item_quan),ConstantIntUtils {
    var strUtils: StringUtils

    init {
        strUtils = StringUtils()
    }

    override fun convert(helper: MyBaseViewHolder, item: String) {
        helper.setText(R.id.item_quan_valueTv,  item)
    }
}
