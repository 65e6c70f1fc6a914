/*
 * Lists the hot goods of the last seven days with a thumbnail and a name. A separator line is
 * shown under every row except the last.
 */
package com.quasatro.youbo.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.VisitBean
import com.quasatro.youbo.utils.tool.StringUtils

class BaseHotGoodsAdapter : BaseQuickAdapter<VisitBean.SevenDaysHotGood, BaseViewHolder>(R.layout.item_hot_goods) {

    override fun convert(helper: BaseViewHolder?, item: VisitBean.SevenDaysHotGood) {
        if (!StringUtils.isEmpty(item.goods_thumb)){
            Glide.with(mContext)
                    .load(item.goods_thumb)
                    .into(helper!!.getView(R.id.iv_goods_img))
        }
        if (!StringUtils.isEmpty(item.goods_name)){
            helper!!.setText(R.id.tv_goods_name, item.goods_name)
        }

        // The line shows while another item follows this position. With four items, positions 0 to
        // 2 show it and position 3 hides it. This check dereferences helper unconditionally.
        if(data.size>helper!!.layoutPosition+1){
            helper!!.getView<View>(R.id.view_line).visibility=View.VISIBLE
        }else{
            helper!!.getView<View>(R.id.view_line).visibility=View.GONE
        }
    }


}
