/*
 * Binds hot-goods rows: the image through Glide with shared RequestOptions, shop_price styled by
 * changPricesize, and the name turned by viewTagImage into text carrying the ic_live_explosive
 * icon. The options and StringUtils are built once in init and reused for every row.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LiveRecommendShowBean
import com.quasatro.youbo.utils.tool.StringUtils

/**
 *  直播 热门商品
 */
class LiveHeadHotGoodsAdpter: BaseQuickAdapter<LiveRecommendShowBean.Good, MyBaseViewHolder>(R.layout.item_live_hot_goods) {
    var requestOptins: RequestOptions
    var strUtil:StringUtils
    init {
         requestOptins= RequestOptions()
         strUtil=StringUtils()
            // goods_null_img is the error drawable for every image load made with these options.
            requestOptins.error(R.mipmap.goods_null_img)
    }
    override fun convert(helper: MyBaseViewHolder, item: LiveRecommendShowBean.Good) {
        Glide.with(mContext).load(item!!.goods_img).apply(requestOptins).into(helper!!.getView<ImageView>(R.id.iv_goods))
        var view=helper!!.getView<TextView>(R.id.tv_produc_price)
        // Cleared before append so the recycled row's earlier price is not kept.
        view.text=""
        view.append(strUtil.changPricesize("￥"+item.shop_price))

        var goodsName=helper!!.getView<TextView>(R.id.tv_goods_name)
        // Assigning text replaces it whole, so unlike the price no clearing is needed.
        goodsName.text=strUtil.viewTagImage(mContext,item.goods_name,R.mipmap.ic_live_explosive)
    }

}
