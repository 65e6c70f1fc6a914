/*
 * Fills each item_right_category row with a child category's name and its cat_ico image, loaded
 * through the holder's setImage with mContext and the extra argument 2.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CategorySearchBean

class ContentAdapter : BaseQuickAdapter<CategorySearchBean.Children, MyBaseViewHolder>(R.layout.item_right_category) {

    override fun convert(helper: MyBaseViewHolder?, item: CategorySearchBean.Children) {
        val url = item.cat_ico
        helper!!.setImage(R.id.itemRight_imgId, url, mContext,2)
        helper.setText(R.id.itemRight_nameId, item.name)
    }
}
