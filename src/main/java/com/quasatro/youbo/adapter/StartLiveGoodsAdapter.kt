/*
 * Binds live-stream goods rows: an image, a numbered tag line, a shelf button, an optional choose
 * icon and the price. Two adapter-wide flags, isNoShelfed and isChooseAll, pick the icons for
 * every row. The shared tag lists are rewritten for each row just before TagTextView reads them.
 * setNewData clears isChooseAll so that a fresh list starts unselected.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.StartLiveGoodsBean
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.TagTextView

import java.util.ArrayList

/**
 * 开播显示商品
 */
class StartLiveGoodsAdapter : BaseQuickAdapter<StartLiveGoodsBean.Good,BaseViewHolder>(R.layout.item_start_goods) {

    /**
     * Holds exactly two labels, seeded in init. convert overwrites slot 0 with the row number and
     * slot 1 with the fixed label, so dropping either seed entry makes those writes throw.
     */
    var labList = ArrayList<String>()
    var layouInt =ArrayList<Int>()
    var strUtil = StringUtils()
    var requestOptins = RequestOptions()
    /**
     * Read by every convert call. Changing this or isNoShelfed does not alter rows already bound
     * until they are bound again.
     */
    var isChooseAll = false //是否点击全选
    var isNoShelfed = false //是否是未上架 true 是 false否

    init {
        layouInt.add(R.layout.item_tag_one)
        layouInt.add(R.layout.item_tag_two)
        labList.add("直播上新")
        labList.add("直播上新")
        requestOptins.error(R.mipmap.goods_null_img)
    }

    override fun convert(helper: BaseViewHolder, item: StartLiveGoodsBean.Good) {
        Glide.with(mContext).load(item.goods_img).apply(requestOptins).into(helper.getView<ImageView>(R.id.iv_goods_imge))

        // 序号小于10时补0
        val index = helper.layoutPosition - headerLayoutCount + 1
        // index counts from 1 after any header rows. For example, layoutPosition 3 with one header
        // gives 3 and the tag "03", and layoutPosition 10 with no header gives 11 and the tag
        // "11".
        if (index >= 10) {
            labList[0] = "$index"
            labList[1] = "直播上新"
        }else{
            labList[0] = "0$index"
            labList[1] = "直播上新"
        }
        //未上架与已上架显示不同的按钮图标
        if (isNoShelfed) {
            helper.setImageResource(R.id.iv_add_reduce,R.mipmap.ic_live_goods_upper)
        }else{
            helper.setImageResource(R.id.iv_add_reduce,R.mipmap.ic_live_goods_lower)
        }
        //全选状态下显示选择图标
        if (isChooseAll) {
            helper.setVisible(R.id.iv_type_choose,true)
            if (isNoShelfed) {
                helper.setImageResource(R.id.iv_type_choose,R.mipmap.ic_live_choose_yellow)
            }else{
                helper.setImageResource(R.id.iv_type_choose,R.mipmap.ic_live_choose_red)
            }
        }else{
            val view = helper.getView<ImageView>(R.id.iv_type_choose)
            view.visibility = View.GONE
        }
        helper.addOnClickListener(R.id.iv_add_reduce).addOnClickListener(R.id.iv_type_choose)

        val view = helper.getView<TagTextView>(R.id.tv_tag)
        view.setContentAndTagOther(item.goods_name, labList, layouInt)

        val textView = helper.getView<TextView>(R.id.tv_price)
        // append adds to the existing text, so the recycled view is emptied first to keep prices
        // from stacking.
        textView.text = ""
        textView.append(strUtil.changPricesize("￥"+item.shop_price))
    }

    override fun setNewData(data: List<StartLiveGoodsBean.Good>?) {
        isChooseAll = false
        super.setNewData(data)
    }
}
