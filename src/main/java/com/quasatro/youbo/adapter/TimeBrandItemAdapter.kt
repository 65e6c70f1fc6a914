/*
 * Binds each brand-goods entry into a row showing its name, first tag, thumbnail, price and an
 * optional earnings line. The base adapter calls convert once per row. convert uses the shared
 * strUtils helper for empty checks and price styling. The global UrlUtil.baseUserType flag decides
 * whether the earnings line may appear. Every branch sets visibility explicitly because recycled
 * rows keep whatever state the previous item left.
 */
package com.quasatro.youbo.adapter

import android.text.SpannableString
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShouyeRobNewBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil

class TimeBrandItemAdapter : BaseQuickAdapter<ShouyeRobNewBean.BrandGood, MyBaseViewHolder>(R.layout.item_goods_brand_item_shop) {
    var strUtils: StringUtils = StringUtils()
    override fun convert(helper: MyBaseViewHolder, item: ShouyeRobNewBean.BrandGood) {
        helper.setText(R.id.tv_goods_name, item.goods_name)
        val textView: TextView = helper.getView(R.id.tv_type_name)
        // The tag label shows only when the list is non-empty and its first entry is non-empty;
        // otherwise it is hidden.
        if (item.tag.size > 0) {
            if(!strUtils.isEmpty(item.tag[0])){
                textView.text = item.tag[0]
                textView.visibility = View.VISIBLE
            }else{
                textView.visibility = View.GONE
            }

        } else {
            textView.visibility = View.GONE
        }
        helper.setImage(R.id.iv_goods_imgs, item.goods_thumb, mContext,2)
        val priceTv: TextView = helper.getView(R.id.tv_goods_price)
        // The yen sign is prefixed to whichever value getSalesPrice picks from promote_price and
        // shop_price, then changNewPricesize turns the whole string into a styled span.
        val sales_price = "￥" + strUtils.getSalesPrice(item.promote_price, item.shop_price)
        val stringBuilder:SpannableString = strUtils!!.changNewPricesize(sales_price)
        priceTv.text = stringBuilder
        val splitTv: TextView = helper.getView(R.id.tv_split_price)
        // The earnings text and its tv_line divider show only when baseUserType is true and
        // split_money is non-empty and parses above zero, so "0.00" hides both.
        if (UrlUtil.baseUserType) {
            if(!strUtils.isEmpty(item!!.split_money)){
                if(item!!.split_money.toDouble() > 0.00f){
                    // The plain label is set first so the styled price can be appended after it.
                    splitTv.text = "赚 "
                    val  splitPrice = strUtils.changNewPricesize("￥"+ item!!.split_money)
                    splitTv.append(splitPrice)
                    splitTv.visibility = View.VISIBLE
                    helper.setVisible(R.id.tv_line,true)
                }else{
                    helper.setVisible(R.id.tv_line,false)
                    splitTv.visibility = View.GONE
                }
            }else{
                helper.setVisible(R.id.tv_line,false)
                splitTv.visibility = View.GONE
            }
        } else {
            helper.setVisible(R.id.tv_line,false)
            splitTv.visibility = View.GONE
        }
    }
}
