/*
 * Binds each brand entry to a row by loading its brand image, which reports taps through this
 * adapter's child click listener, and filling a nested horizontal list of its goods through a
 * TimeBrandItemAdapter. Tapping a good opens GoodsDetailInfoActivity with that good's id under
 * STR_GOODS_ID.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShouyeRobNewBean
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils

//时间专场
class TimeBrandAdpter : BaseQuickAdapter<ShouyeRobNewBean.BrandBean, MyBaseViewHolder>(R.layout.item_time_brand),ConstantStringUtils {
    override fun convert(helper: MyBaseViewHolder, item: ShouyeRobNewBean.BrandBean) {

        val brand_img = item.brand_img

        helper.setImage(R.id.iv_brand,brand_img,mContext, 2)
        // Taps on the brand image reach whoever set this adapter's child click listener, not an
        // item click.
        helper.addOnClickListener(R.id.iv_brand)

        val mRecyclerViewItem =   helper.getView<RecyclerView>(R.id.recyclerView_goods)

        // The size check also keeps the span count at one or more, which GridLayoutManager
        // requires.
        if (item.brand_goods.size > 0 ){

            // A fresh inner adapter on each bind stops a recycled row from keeping the previous
            // brand's goods or listener.
            var adapter = TimeBrandItemAdapter()
            // one column per brand good, so all goods sit in a single row
            mRecyclerViewItem.layoutManager =
                    GridLayoutManager(mContext,item.brand_goods.size)
            mRecyclerViewItem.adapter = adapter

            adapter.setNewData(item.brand_goods)
            adapter.setOnItemClickListener { adapter, view, position ->

                val item =  adapter.getItem(position)
                val good = item as ShouyeRobNewBean.BrandGood
                val intent = Intent(mContext, GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID, good.id)
                mContext.startActivity(intent)
            }

            mRecyclerViewItem.visibility = View.VISIBLE
        }else{
            // Hiding is needed because a recycled row may still show an earlier brand's goods.
            mRecyclerViewItem.visibility = View.GONE
        }


    }

}
