/*
 * Lists search-history strings one per row, putting each string into the row's title text view.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R

class GoodSearchHistoryAdapter : BaseQuickAdapter<String, MyBaseViewHolder>(R.layout.item_good_search_history){
    override fun convert(helper: MyBaseViewHolder?, item: String?) {
        helper!!.setText(R.id.itemLeft_titleId,item)
    }

}
