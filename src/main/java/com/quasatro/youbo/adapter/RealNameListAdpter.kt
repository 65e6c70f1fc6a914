/*
 * Binds each identity record to a row with its name and a masked ID number. A divider is drawn
 * under every row but the last, and a default marker appears when is_set equals "1".
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.RealNameListBean

/**
 * 身份证列表
 */
class RealNameListAdpter : BaseQuickAdapter<RealNameListBean.Data, BaseViewHolder>(R.layout.item_real_name) {

    override fun convert(helper: BaseViewHolder, item: RealNameListBean.Data) {
        // The row at position data.size - 1 is the last one and hides its divider. No header count
        // is subtracted here.
        if (helper!!.layoutPosition+1 < data.size){
            helper.getView<View>(R.id.view_line).visibility = View.VISIBLE
        }else{
            helper.getView<View>(R.id.view_line).visibility = View.GONE
        }
        helper!!.setText(R.id.tv_real_name,item!!.name)
                .setText(R.id.tv_idcard,item!!.id_number)

        // Numbers longer than 10 characters keep their first 6 and last 4 characters around eight
        // asterisks. For example, an 18-character number shows characters 1–6, then ********, then
        // characters 15–18. Shorter numbers stay unmasked as set just above.
        if (item!!.id_number.length > 10){
            (helper!!.getView<View>(R.id.tv_idcard) as TextView)!!.text = item!!.id_number!!.substring(0,6)+"********"+item!!.id_number.substring(item!!.id_number.length-4)
        }

        if (item.is_set == "1"){ //1表示是默认的
            (helper.getView<View>(R.id.tv_is_default) as TextView).visibility = View.VISIBLE
        }else{
            (helper.getView<View>(R.id.tv_is_default) as TextView).visibility = View.GONE
        }
    }
}
