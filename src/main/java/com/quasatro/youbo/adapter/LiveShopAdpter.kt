/*
 * Binds a merchant's live-shop goods rows. Two adapter-wide flags, set through setType and
 * setShelf, decide the shelf toggle's label and icon and whether layout_eye shows. The setters do
 * not refresh the list, so a change reaches only rows bound afterwards unless the host refreshes.
 * Four child views per row are registered as click targets for the host's child click listener.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LiveShopBean

class LiveShopAdpter: BaseQuickAdapter<LiveShopBean.Goods, MyBaseViewHolder>(R.layout.item_live_shop) {
     var isUndercarriage=false   //为 true 时显示 layout_eye

     fun setType(type :Boolean){
          this.isUndercarriage=type
     }
     /**
      * The label names the opposite action: 0 shows 下架 with the down icon, 1 shows 上架 with the up
      * icon, and any other value sets neither.
      */
     var itemtypeShelf=0    //0上架 1下架
     fun setShelf(type:Int){
          this.itemtypeShelf=type
     }
    override fun convert(helper: MyBaseViewHolder, item: LiveShopBean.Goods) {
        if (itemtypeShelf==0){
            helper.setImage(R.id.iv_is_shelf,R.mipmap.ic_live_goods_down)
            helper.setText(R.id.tv_is_shelf,"下架")
        }else if (itemtypeShelf==1){
            helper.setImage(R.id.iv_is_shelf,R.mipmap.ic_live_goods_up)
            helper.setText(R.id.tv_is_shelf,"上架")
        }

        // A null or empty thumbnail skips the image load.
        if (item!!.goods_thumb.isNullOrEmpty()){

        }else{
            helper.setImage(R.id.iv_goods,item!!.goods_thumb.toString(),mContext!!,2)
        }
        // Price formatting uses the holder's own strUtil, not one held by this adapter.
        helper.setText(R.id.tv_goods_name,item.goods_name).setText(R.id.tv_produc_price,helper.strUtil.changPricesizeOther("￥"+(item.shop_price)))
              .setText(R.id.tv_shop_stock,"库存："+item.goods_number)
              .setText(R.id.tv_sales_volume,"销量："+item.ghost_count)
        var eyeView=helper!!.getView<LinearLayout>(R.id.layout_eye)
        if (isUndercarriage){
                 eyeView.visibility=View.VISIBLE
        }else{
                 eyeView.visibility=View.GONE
        }
         // All four targets are registered on every bind, including when layout_eye is GONE.
         helper.addOnClickListener(R.id.layout_eye)
               .addOnClickListener(R.id.layout_edt)
               .addOnClickListener(R.id.layout_undercarriage)
               .addOnClickListener(R.id.layout_detele)
    }
}
