/*
 * Shows each hot category of the last seven days as an icon and a name. Empty fields are skipped.
 */
package com.quasatro.youbo.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.VisitBean
import com.quasatro.youbo.utils.tool.StringUtils

class BaseHotCategoryAdapter : BaseQuickAdapter<VisitBean.SevenDaysHotCate, BaseViewHolder>(R.layout.item_casegory) {
    /**
     * helper is nullable here, so each use asserts it with !!, which throws only if a null holder
     * reaches a branch that uses it.
     */
    override fun convert(helper: BaseViewHolder?, item: VisitBean.SevenDaysHotCate) {
        if (!StringUtils.isEmpty(item.type_img)){
            Glide.with(mContext)
                    .load(item.type_img)
                    .into(helper!!.getView(R.id.iv_goods_name))
        }
        if ( !StringUtils.isEmpty(item.cat_name)){
            helper!!.setText(R.id.tv_goods_name,item.cat_name)
        }
    }

}
