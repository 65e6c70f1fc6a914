/*
 * Lets the user pick a coupon for an order. It reads the order as a JSON string from the STR_DATA
 * extra and lists its data.bonus entries. Tapping a coupon returns RESULT_OK with that coupon as
 * JSON under STR_DATA, while the no-use button returns RESULT_OK with no extras. The caller
 * therefore tells a chosen coupon from a declined one by whether STR_DATA is present.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CouponChooseAdpter
import com.quasatro.youbo.model.CommitOrderSecondBean

import kotlinx.android.synthetic.main.activity_coupon_choose.*

class CouponChooseActivity : BaseActivity() {
    private var dataBean: CommitOrderSecondBean.MainData? = null
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_coupon_choose
    }

    override fun initView() {
        titleBar_titleId.text = "选择优惠券"
        // The whole order is parsed here, but only its bonus list is used.
        dataBean = gson!!.fromJson(intent.extras.getString(STR_DATA), CommitOrderSecondBean.MainData::class.java)

        couponChoose_recyclerviewId.layoutManager = LinearLayoutManager(this)
        val adpter = CouponChooseAdpter()
        couponChoose_recyclerviewId.adapter = adpter

        adpter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val data = adpter.getItem(position) as CommitOrderSecondBean.BonusBean
                val intent = Intent()
                // The chosen BonusBean goes back as a JSON string under the same STR_DATA key used
                // for the input.
                intent.putExtra(STR_DATA, gson!!.toJson(data).toString())
                setResult(android.app.Activity.RESULT_OK, intent)
                finish()
            }


        }

        // An empty bonus list shows the blank view and leaves the adapter empty, so no item click
        // can occur.
        if (dataBean!!.data.bonus.size > int_ZREO) {
            couponChoose_blackId.visibility = View.GONE
            adpter.setNewData(dataBean!!.data.bonus)
        } else {
            couponChoose_blackId.visibility = View.VISIBLE
        }
    }

    override fun onClick(p0: View?) {
        val res = p0!!.id
        when(res){
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.couponChoose_noUseTv->{
                // The result is RESULT_OK with no STR_DATA, so choosing no coupon is reported as
                // success rather than as a cancel.
                setResult(android.app.Activity.RESULT_OK, Intent())
                finish()

            }

        }
    }
}
