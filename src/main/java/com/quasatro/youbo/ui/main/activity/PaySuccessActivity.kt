/*
 * Shows the result screen after a payment, a withdrawal or an after-sale request, picking the
 * title and visible sections from the flag intent extra. After a payment it posts UpdataOrder,
 * which PayOrderActivity answers by closing itself. The buttons close this screen and, through the
 * static instance fields, the pay screen and order list, and one button opens a fresh order list.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.ui.mine.activity.MyOrdersActivity

import org.greenrobot.eventbus.EventBus

class PaySuccessActivity : BaseActivity() {
    var back_id: String? = null
    /**
     * Defaults to int_ZREO when the extra is absent, and then setView changes nothing.
     */
    var flag: Int = int_ZREO   //1:提交订单跳转过来的   2:提现过来的  3:申请售后跳转过来的

    private var goods_id: String? = null
    private var shipping_status: String? = null

    override fun initView() {
        flag = intent.getIntExtra(STR_FLAG, int_ZREO)
        back_id = intent.getStringExtra(STR_BACK_ID)
        goods_id = intent.getStringExtra(STR_GOODS_ID)
        shipping_status=intent.getStringExtra(STR_SHIPPING_STATUS)
        setView()
    }

    /**
     * int_ONE only renames the title and posts UpdataOrder; int_TWO swaps the payment section for
     * the withdrawal section; int_THREE shows the after-sale section and hides both others.
     */
    fun setView() {
        if (flag == int_ONE) {
            val titleBar_titleId: TextView = findViewById(R.id.titleBar_titleId)
            titleBar_titleId.setText("支付成功")
            EventBus.getDefault().post(UserEnum.UpdataOrder)
        } else if (flag == int_TWO) {
            val success_payLinear: LinearLayout = findViewById(R.id.success_payLinear)
            success_payLinear.visibility = View.GONE
            val success_withdrawLinear: LinearLayout = findViewById(R.id.success_withdrawLinear)
            success_withdrawLinear.visibility = View.VISIBLE
            val titleBar_titleId: TextView = findViewById(R.id.titleBar_titleId)
            titleBar_titleId.setText("提现")
        } else if (flag == int_THREE) {
            val titleBar_titleId: TextView = findViewById(R.id.titleBar_titleId)
            titleBar_titleId.setText("申请售后")
            val success_applyAfterLinear: LinearLayout = findViewById(R.id.success_applyAfterLinear)
            success_applyAfterLinear.visibility = View.VISIBLE
            val success_payLinear: LinearLayout = findViewById(R.id.success_payLinear)
            success_payLinear.visibility = View.GONE
            val success_withdrawLinear: LinearLayout = findViewById(R.id.success_withdrawLinear)
            success_withdrawLinear.visibility = View.GONE
        }
    }

    /**
     * p0!! throws if called with a null view.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.success_backHomeRelative -> {
                // Nulling the static after finish makes a repeat tap skip this step, since the pay
                // screen's onDestroy may run later.
                if (PayOrderActivity.instance != null) {
                    PayOrderActivity.instance!!.finish()
                    PayOrderActivity.instance = null
                }
                finish()
            }
            R.id.success_checkOrderRelative -> {
                if (PayOrderActivity.instance != null) {
                    PayOrderActivity.instance!!.finish()
                    PayOrderActivity.instance = null
                }
                // The old order list is finished before a new one starts, so only one copy remains
                // in the back stack; the new one receives STR_FLAG set to int_TWO.
                if (MyOrdersActivity.instance != null) {
                    MyOrdersActivity.instance!!.finish()
                    MyOrdersActivity.instance = null
                }
                val it: Intent = Intent(this, MyOrdersActivity::class.java)
                it.putExtra(STR_FLAG, int_TWO)
                startActivity(it)
                finish()
            }

            // The withdrawal button only closes this screen; no other screen is touched.
            R.id.success_withdrawBackHomeRelative -> {
                finish()
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_pay_success
    }

}
