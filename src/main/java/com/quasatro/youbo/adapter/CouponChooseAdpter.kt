/*
 * Binds each CommitOrderSecondBean.BonusBean to an item_quan row, showing its type name, use time,
 * countdown, use condition and ￥-prefixed amount.
 */
package com.quasatro.youbo.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CommitOrderSecondBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

class CouponChooseAdpter : BaseQuickAdapter<CommitOrderSecondBean.BonusBean, MyBaseViewHolder>(R.layout.item_quan), ConstantIntUtils {

    var strUtils: StringUtils

    init {
        strUtils=StringUtils()
    }

    override fun convert(helper: MyBaseViewHolder, item: CommitOrderSecondBean.BonusBean) {

        helper.setText(R.id.tv_bonus_name, item.type_name)
                .setText(R.id.tv_use_time, item.bonus_use_time)
                .setText(R.id.tv_time_over,item.countdown)


        // An empty condition clears tv_type instead of leaving text from a recycled row.
        if (!strUtils.isEmpty(item.bonus_use_con)){
            helper.setText(R.id.tv_type,"使用条件："+item.bonus_use_con)
        } else {
            helper.setText(R.id.tv_type,"")
        }

        val tv_jiage: TextView = helper.getView(R.id.tv_jiage)
        // The amount view is cleared and then appended to; when type_money is empty it stays
        // blank, with no ￥0 fallback.
        tv_jiage.text = ""
        if (!strUtils.isEmpty(item.type_money)) {
            tv_jiage.append(strUtils.changPricesizeOther("￥" + item.type_money))
        }


    }
}
