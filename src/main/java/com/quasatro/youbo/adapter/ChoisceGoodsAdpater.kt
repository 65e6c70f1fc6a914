/*
 * Binds each ChooseGoodsBean.Product to an item_choisce_goods row by loading its image with Glide,
 * writing its name and a ￥-prefixed price, and switching the add views by the item's isSelection
 * flag. Taps on the name and on ll_good_bottom are registered as child clicks, so the adapter's
 * child-click listener handles them.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ChooseGoodsBean
import com.quasatro.youbo.utils.tool.StringUtils

class ChoisceGoodsAdpater : BaseQuickAdapter<ChooseGoodsBean.Product, MyBaseViewHolder>(R.layout.item_choisce_goods) {

    /**
     * One RequestOptions is shared by every row and set up once in init, so each image shows
     * goods_null_img while loading and when loading fails.
     */
    var requestOptions: RequestOptions? = RequestOptions()
    var strinUtil:StringUtils

    init {
        requestOptions!!.error(R.mipmap.goods_null_img)
        requestOptions!!.placeholder(R.mipmap.goods_null_img)
        strinUtil=StringUtils()
    }

    override fun convert(helper: MyBaseViewHolder, item: ChooseGoodsBean.Product) {

        Glide.with(mContext)
                .load(item.pImage).apply(requestOptions!!)
                .into(helper.getView<ImageView>(R.id.iv_goods))

      helper.setText(R.id.tv_goods_name,item.pName)

        val tv_goods_price:TextView=helper.getView(R.id.tv_goods_price)
        // The view is recycled between rows, so it is cleared before append; otherwise the
        // previous row's price would stay in front.
        tv_goods_price.text=""
        if (!strinUtil.isEmpty(item.pPrice)) {
            tv_goods_price.append(strinUtil.changPricesize("￥"+item.pPrice))
        } else {
            tv_goods_price.append(strinUtil.changPricesize("￥" + "0.0"))
        }


        // Both branches set both views so a recycled row never keeps the other state; INVISIBLE
        // rather than GONE keeps the hidden view's space in the layout.
        if (item.isSelection){
            helper.getView<TextView>(R.id.tv_add_over).visibility=View.VISIBLE
            helper.getView<TextView>(R.id.tv_add).visibility=View.INVISIBLE
        }else{
            helper.getView<TextView>(R.id.tv_add_over).visibility=View.INVISIBLE
            helper.getView<TextView>(R.id.tv_add).visibility=View.VISIBLE
        }

        helper.addOnClickListener(R.id.tv_goods_name)
        helper.addOnClickListener(R.id.ll_good_bottom)
    }
}
