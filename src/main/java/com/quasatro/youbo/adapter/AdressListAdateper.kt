/*
 * Binds each logistics entry to an item_adresslist row: a status label and car icon chosen from
 * state, the shipping name with the invoice number, the text, and a nested one-row grid of goods
 * images. Each bind gives the nested grid a fresh WuLiuImageAdapter. Tapping any image opens
 * LogisticsActivity with the shipping name and invoice number, but only when both are non-empty.
 * The implemented constant interfaces supply the intent extra keys and int_ONE.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.LoginsticeBean
import com.quasatro.youbo.ui.mine.activity.LogisticsActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils

class AdressListAdateper() : BaseQuickAdapter<LoginsticeBean.Data, MyBaseViewHolder>(R.layout.item_adresslist),ConstantStringUtils,
    ConstantIntUtils{

    override fun convert(helper: MyBaseViewHolder, item: LoginsticeBean.Data) {

        // An empty state gets the same label and icon as any state other than "-1" or "3", so both
        // "1" and "" show 未签收 with ic_car_sport.
        if (!StringUtils.isEmpty(item.state)){

            if ("-1" == (item.state)) {
                helper.setText(R.id.tv_type,"待发货")
                helper.setImage(R.id.iv_type,R.mipmap.ic_car_unshipped)
            }else if ("3" == (item.state)) {
                helper.setText(R.id.tv_type,"已签收")
                helper.setImage(R.id.iv_type,R.mipmap.ic_car_complete)
            }else {
                helper.setText(R.id.tv_type,"未签收")
                helper.setImage(R.id.iv_type,R.mipmap.ic_car_sport)
            }
        }else{
            helper.setText(R.id.tv_type,"未签收")
            helper.setImage(R.id.iv_type,R.mipmap.ic_car_sport)
        }

        if (!StringUtils.isEmpty(item.invoice_no)){
            // The two values are joined with a colon, so a shipping name N and invoice 123 display
            // as N:123.
            helper.setText(R.id.tv_expressNo,item.shipping_name + ":"+ item.invoice_no)
        }
        if (!StringUtils.isEmpty(item.text)){
            helper.setText(R.id.tv_content,item.text)
        }

        val recyclerView = helper.getView<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        if (item.goods_img != null){
            // A new adapter and layout manager replace the old ones on every bind, so a recycled
            // row shows only this item's images.
            val adapter = WuLiuImageAdapter()
            // one row holding all goods images; span count must be at least 1
            recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(mContext,maxOf(1, item.goods_img.size))
            adapter.setNewData(item.goods_img)
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, itemView: View?, position: Int) {
                    // Without both values to pass as extras, a tap does nothing.
                    if (!StringUtils.isEmpty(item.shipping_name)&&!StringUtils.isEmpty(item.invoice_no)){
                        var intent = Intent(mContext, LogisticsActivity::class.java)
                        intent.putExtra(STR_TYPE,int_ONE)
                        intent.putExtra(STR_SHIPPING_NAME,item.shipping_name)
                        intent.putExtra(STR_INVOICE_NO,item.invoice_no)
                        mContext.startActivity(intent)
                    }
                }

            })
            // Only a null list hides the grid; an empty list still shows it with one span.
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }

    }

}
