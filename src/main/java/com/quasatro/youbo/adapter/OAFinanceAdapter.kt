/*
 * Binds each monthly finance entry to a list row with an estimate block and a settlement block,
 * which convert fills independently of each other. Amounts are shown to two decimals. Tapping
 * either block opens OAFinanceMonthInfoActivity with the entry's time and a status that tells the
 * two blocks apart. Because rows are recycled, views that change with the item are set or reset on
 * every bind.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.OAFinanceBean
import com.quasatro.youbo.ui.storeshop.activity.OAFinanceMonthInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils

/**
 * Implements ConstantStringUtils so STR_STATUS and STR_DATE can be used unqualified as the intent
 * extra keys.
 */
class OAFinanceAdapter : BaseQuickAdapter<OAFinanceBean.Data, BaseViewHolder>(R.layout.item_oa_finace), ConstantStringUtils {

    override fun convert(helper: BaseViewHolder?, item: OAFinanceBean.Data) {
        if (item.estimate != null) {
            helper!!.setText(R.id.tvDate, item.time)
                .setText(R.id.tvTrainingAllowances, String.format("%.2f", item.estimate.mo_train_reward.toDouble()))
                .setText(R.id.tvAdministration, String.format("%.2f", item.estimate.mo_team_reward.toDouble()))
                .setText(R.id.tvBole, String.format("%.2f", item.estimate.mo_bole_reward.toDouble()))

            helper.getView<LinearLayout>(R.id.layoutEstimate).setOnClickListener {
                val intent = Intent(mContext, OAFinanceMonthInfoActivity::class.java)
                // Status "2" marks the estimate block, and the balance listener sends "1", so the
                // opened screen can tell which block was tapped.
                intent.putExtra(STR_STATUS, "2")
                intent.putExtra(STR_DATE, item.time)
                mContext.startActivity(intent)
            }
        } else {
            // With no estimate, the texts are cleared and the listener is removed, so a recycled
            // row neither shows nor opens an earlier item's month.
            helper!!.setText(R.id.tvDate, item.time)
                .setText(R.id.tvTrainingAllowances, "")
                .setText(R.id.tvAdministration, "")
                .setText(R.id.tvBole, "")
            helper.getView<LinearLayout>(R.id.layoutEstimate).setOnClickListener(null)
        }

        if (item.balance != null) {
            // Only the tax and income values get the 元 suffix; the three reward amounts are bare
            // numbers.
            helper!!.setText(R.id.tvTrainingAllowancesSettlement, String.format("%.2f", item.balance.mo_train_reward.toDouble()))
                .setText(R.id.tvAdministrationSettlement, String.format("%.2f", item.balance.mo_team_reward.toDouble()))
                .setText(R.id.tvBoleSettlement, String.format("%.2f", item.balance.mo_bole_reward.toDouble()))
                .setText(R.id.tvTaxation, "${String.format("%.2f", item.balance.provide_revenue.toDouble())}元")
                .setText(R.id.tvIncome, "${String.format("%.2f", item.balance.provide_money.toDouble())}元")

            // Only the row at adapter position 0 hides the tax, lower section and note views.
            // Other positions set them visible explicitly, since a recycled view may still carry
            // GONE from position 0.
            if (helper.adapterPosition == 0) {
                helper.getView<LinearLayout>(R.id.layoutTaxation).visibility = View.GONE
                helper.getView<LinearLayout>(R.id.layoutBelow).visibility = View.GONE
                helper.getView<TextView>(R.id.tvNote).visibility = View.GONE
            } else {
                helper.getView<LinearLayout>(R.id.layoutTaxation).visibility = View.VISIBLE
                helper.getView<LinearLayout>(R.id.layoutBelow).visibility = View.VISIBLE
                helper.getView<TextView>(R.id.tvNote).visibility = View.VISIBLE
            }

            //0-未发放 其他-已发放
            if (!StringUtils.isEmpty(item.balance.provide_status)) {
                // Any non-empty status other than "0" takes the 已发放 branch with mainColor and
                // bg_kuang_red.
                if (item.balance.provide_status == "0") {
                    helper.setText(R.id.tvType, "未发放").setTextColor(R.id.tvType, mContext.resources.getColor(R.color.color_f6))
                    helper.getView<TextView>(R.id.tvType).background = mContext.resources.getDrawable(R.drawable.bg_kuang_time)
                } else {
                    helper.setText(R.id.tvType, "已发放").setTextColor(R.id.tvType, mContext.resources.getColor(R.color.mainColor))
                    helper.getView<TextView>(R.id.tvType).background = mContext.resources.getDrawable(R.drawable.bg_kuang_red)
                }
            } else {
                // An empty status clears both the label and its background, so no badge from a
                // previous item remains.
                helper.setText(R.id.tvType, "")
                helper.getView<TextView>(R.id.tvType).background = null
            }

            helper.getView<LinearLayout>(R.id.layoutBalance).setOnClickListener {
                val intent = Intent(mContext, OAFinanceMonthInfoActivity::class.java)
                intent.putExtra(STR_STATUS, "1")
                intent.putExtra(STR_DATE, item.time)
                mContext.startActivity(intent)
            }
        }
    }
}
