/*
 * Binds each product specification group into a row that holds a LabelsView of the group's values,
 * each with an optional thumbnail URL. A concrete subclass supplies viewItem, which is called
 * whenever a label is tapped. viewItem receives whether no labels are selected, the row's layout
 * position, the tapped value and the group name.
 */
package com.quasatro.youbo.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.LabelsView

/**
 * 商品详情下拉条件
 */
abstract class GoodsPopuWindowAdapter : BaseQuickAdapter<GoodsInfoNewBean.Specification, BaseViewHolder> (R.layout.item_pupo_goods){
    var stringUtils = StringUtils()
    override fun convert(helper: BaseViewHolder, item: GoodsInfoNewBean.Specification) {
        helper.setText(R.id.tv_typeName,item.name)
        var lists_tag: ArrayList<String> = ArrayList()
        var lists_url: ArrayList<String> = ArrayList()
        // An empty string is added for values without a thumbnail, so lists_url stays
        // index-aligned with lists_tag and item.values.
        for (value in item.values) {
            lists_tag.add(value.label)
            if (!stringUtils.isEmpty(value.goods_attr_thumb)) {
                lists_url.add(value.goods_attr_thumb)
            } else {
                lists_url.add("")
            }
        }
        var labelsView=helper.getView<LabelsView>(R.id.goodSearch_labels)
        labelsView.setLabels(lists_tag, lists_url)
        labelsView.setOnLabelClickListener(object :LabelsView.OnLabelClickListener{
            override fun onLabelClick(label: View?, data: String?, position: Int) {
                // isClean is passed as true only when the LabelsView reports no selected labels at
                // the time of the callback.
                if(labelsView.selectLabels.size>0){
                    viewItem(false,helper.layoutPosition,item.values[position],item.name)
                }else{
                    viewItem(true,helper.layoutPosition,item.values[position],item.name)
                }
            }
        })

    }
/**
 * clikItem is the adapter layout position of the specification row, and item is the value at the
 * tapped label's index.
 */
abstract fun viewItem(isClean:Boolean,clikItem:Int,item:GoodsInfoNewBean.Value,itemNme:String)

}
