/*
 * Binds each shop-manager single good into a row of the item_shouye_shop layout. Glide loads the
 * thumbnail using one options object that the adapter shares across rows. The row shows a price
 * and an earnings value, each with a fallback, plus up to three tag labels beside the title. Both
 * row buttons open GoodsDetailInfoActivity for the good's id, and only the first also passes
 * STR_MATERIAL as true. BaseQuickAdapter calls convert for every bound row, so each view's state
 * is set there rather than kept from an earlier item.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopManagerSingleBean
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils

class ShopMenagerSingleAdapter : BaseQuickAdapter<ShopManagerSingleBean.SingleGood, MyBaseViewHolder>(R.layout.item_shouye_shop), ConstantStringUtils {

    /**
     * One instance serves every row's Glide request, and init sets goods_null_img as both the
     * placeholder and the error image.
     */
    var requestions: RequestOptions? = RequestOptions()

    init {
        requestions!!.error(R.mipmap.goods_null_img)
        requestions!!.placeholder(R.mipmap.goods_null_img)
    }
    /**
     * The button captions and sizes are set on each bind, so the shared layout is relabelled for
     * this list.
     */
    override fun convert(helper: MyBaseViewHolder, item: ShopManagerSingleBean.SingleGood) {
        helper.getView<TextView>(R.id.tv_onclik_one).text = "发布素材"
        helper.getView<TextView>(R.id.tv_onclik_one).textSize = 10f
        helper.getView<TextView>(R.id.tv_onclik_two).textSize = 10f
        helper.getView<TextView>(R.id.tv_onclik_two).text = "分享购买"

        Glide.with(mContext)
                .load(item.goods_thumb)
                .apply(requestions!!)
                .into(helper.getView<ImageView>(R.id.item_shouye_category_IV))
        // A non-empty promote_price is shown in place of shop_price. For example, promote "9.9"
        // with shop "19.9" shows 9.9.
        if (!StringUtils.isEmpty(item.promote_price)) {
            helper.setText(R.id.item_shouye_category_currentPriceTv, item.promote_price)
        } else {
            helper.setText(R.id.item_shouye_category_currentPriceTv, item.shop_price)
        }
        // A missing or empty split_money shows "0.0", which also overwrites any value left from a
        // recycled row.
        if (!StringUtils.isEmpty(item.split_money)){
            helper.setText(R.id.item_shouye_category_earnTv,item.split_money)
        }else{
            helper.setText(R.id.item_shouye_category_earnTv,"0.0")
        }
        helper.setText(R.id.item_shouye_category_marketPriceTv, "库存：" + item.goods_number)
        // The title is padded with full-width spaces so it starts after the tag labels
        if (item.tag == null || item.tag!!.isEmpty()) {
            helper.getView<TextView>(R.id.item_shouye_category_lable01Tv).visibility = View.GONE
            helper.getView<TextView>(R.id.item_shouye_category_lable02Tv).visibility = View.GONE
            helper.getView<TextView>(R.id.item_shouye_category_lable03Tv).visibility = View.GONE
            helper.setText(R.id.item_shouye_category_title, item.goods_name)
        } else if (item.tag!!.size == 1) {
            helper.getView<TextView>(R.id.item_shouye_category_lable01Tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.item_shouye_category_lable02Tv).visibility = View.GONE
            helper.getView<TextView>(R.id.item_shouye_category_lable03Tv).visibility = View.GONE
            helper.setText(R.id.item_shouye_category_lable01Tv, item.tag!![0])
            // geshu gets one full-width space per tag character. For a tag "新品" of length 2, the
            // range 0 until 2 gives 2 spaces. It is passed as a third argument to
            // MyBaseViewHolder.setText.
            var geshu = ""
            val len = item.tag!![0].length
            for (i in 0 until len) {
                geshu += "　"
            }
            helper.setText(R.id.item_shouye_category_title, "   " + item.goods_name, geshu)
        } else if (item.tag!!.size == 2) {
            helper.getView<TextView>(R.id.item_shouye_category_lable01Tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.item_shouye_category_lable02Tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.item_shouye_category_lable03Tv).visibility = View.GONE
            helper.setText(R.id.item_shouye_category_lable01Tv, item.tag!![0])
            helper.setText(R.id.item_shouye_category_lable02Tv, item.tag!![1])
            var geshu = ""
            val len = item.tag!![0].length + item.tag!![1].length
            // The range 0..len includes both ends, so it adds len + 1 spaces. Tags "热卖" and "包邮"
            // give len 4 and therefore 5 spaces.
            for (i in 0..len) {
                geshu += "　"
            }
            helper.setText(R.id.item_shouye_category_title, " " + item.goods_name, geshu)
        } else {
            helper.getView<TextView>(R.id.item_shouye_category_lable01Tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.item_shouye_category_lable02Tv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.item_shouye_category_lable03Tv).visibility = View.VISIBLE
            helper.setText(R.id.item_shouye_category_lable01Tv, item.tag!![0])
            helper.setText(R.id.item_shouye_category_lable02Tv, item.tag!![1])
            helper.setText(R.id.item_shouye_category_lable03Tv, item.tag!![2])
            var geshu = ""
            val len = item.tag!![0].length + item.tag!![1].length + item.tag!![2].length
            for (i in 0..len) {
                geshu += "　"
            }
            helper.setText(R.id.item_shouye_category_title, "   " + item.goods_name, geshu)
        }

        // The listener is replaced on every bind, so it always captures this row's item and never
        // a recycled one.
        helper.getView<TextView>(R.id.tv_onclik_one).setOnClickListener {
            val intent = Intent(mContext,GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID,item.goods_id)
            intent.putExtra(STR_MATERIAL,true)
            mContext.startActivity(intent)
        }
        // The share button opens the same detail screen without the STR_MATERIAL extra.
        helper.getView<TextView>(R.id.tv_onclik_two).setOnClickListener {
            val intent = Intent(mContext,GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID,item.goods_id)
            mContext.startActivity(intent)
        }

    }
}
