/*
 * Binds each category entry to a row with its name, a more link and a nested vertical list of its
 * goods. The link opens SpecialActivity with the category name and id, and tapping a nested good
 * opens GoodsDetailInfoActivity with flag 3 and that good's id.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SelectedBean
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.storeshop.activity.SpecialActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils

class SelectedInfoListAdapter : BaseQuickAdapter<SelectedBean.Good, BaseViewHolder>(R.layout.item_selected_info),
        ConstantStringUtils {
    /**
     * Runs on every bind, including recycled rows, so a new layout manager and inner adapter are
     * built each time rather than reusing the previous category's.
     */
    override fun convert(helper: BaseViewHolder, item: SelectedBean.Good) {
        helper.setText(R.id.tv_special_title, item.cate_name)
        val recyclerview = helper.getView<RecyclerView>(R.id.recyclerview_selected_info)
        val manager = LinearLayoutManager(mContext)
        recyclerview.layoutManager = manager

        val selectedInfoAdapter = SpecialInfoAdapter()
        selectedInfoAdapter.setNewData(item.goods_info)

        helper.getView<LinearLayout>(R.id.layout_more).setOnClickListener {
            val intent = Intent(mContext, SpecialActivity::class.java)
            intent.putExtra(STR_NAME, item.cate_name)
            intent.putExtra(STR_CATE_ID, item.cate_id)
            mContext.startActivity(intent)
        }

        // The cast relies on the inner adapter's items being the GoodsInfo entries passed from
        // goods_info above.
        selectedInfoAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val info = adapter.getItem(position) as SelectedBean.GoodsInfo
            val intent = Intent(mContext, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_FLAG, 3)
            intent.putExtra(STR_GOODS_ID, info.goods_id)
            mContext.startActivity(intent)
        }

        // Attaching last means the inner adapter already has its data and click handler before the
        // nested list lays out.
        recyclerview.adapter = selectedInfoAdapter
    }
}
