/*
 * Binds goods rows in the live watch list: a 1-based rank, stock, image, the name tagged with the
 * single label in labList, and the promote price styled by StringUtils. The cart icon is
 * registered as a child click target for the host.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LiveGoodsBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.TagTextView

import java.util.ArrayList

class LiveGoodsWatchAdapter: BaseQuickAdapter<LiveGoodsBean.Good, MyBaseViewHolder>
    (R.layout.item_live_goods_watch){
   var labList= ArrayList<String>()
   var strUtil= StringUtils()
    init {
        labList!!.add("直播上新")
    }
    override fun convert(helper: MyBaseViewHolder, item: LiveGoodsBean.Good) {
        // layoutPosition is 0-based, so the first row shows "1".
        helper.setText(R.id.tv_no,(helper.layoutPosition+1).toString())
              .setText(R.id.tv_stock,"库存："+item!!.goods_number)
        Glide.with(mContext).load(item.goods_img).into(helper!!.getView<ImageView>(R.id.iv_goods))
        var tagText=helper!!.getView<TagTextView>(R.id.tv_tag)
        tagText.setContentAndTag(item!!.goods_name, labList)
        var view=helper!!.getView<TextView>(R.id.tv_produc_price)
        // The text is cleared first because append would otherwise add to a recycled row's old
        // price.
        view.text=""
        view.append(strUtil.changPricesize("￥"+item.promote_price))
        helper.addOnClickListener(R.id.iv_shopcar)
    }
}
