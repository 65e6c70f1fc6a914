/*
 * Shows the detail of one after-sale request and lets the user cancel it. initView builds the two
 * lists, reads the request id from the launching intent and asks the presenter for the detail with
 * request code int_ZREO. The presenter reports back through onMsgResult, which routes the reply by
 * that code. setData fills the text views, lists and title, and picks from status_back and
 * back_type which cancel button to show. A confirmed dialog sends a second request keyed by
 * back_id; its reply posts UserEnum.UpdataSale and closes the screen.
 */
package com.quasatro.youbo.ui.mine.activity

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CustomerServiceDetailAdapter
import com.quasatro.youbo.adapter.CustomerServiceLogisticsAdapter
import com.quasatro.youbo.model.CustomerServiceDetailBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.CustomerServiceDetailPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.viewutil.IMKitHelper
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_customer_service_detail.*

import org.greenrobot.eventbus.EventBus

/**
 *
 * 功    能：售后详情
 *
 */
class CustomerServiceDetailActivity : BaseActivity(), IReturnItemView {

    /**
     * adapter feeds the goods list and lineAdapter the progress list; both are created in initView
     * and dereferenced with !! in setData, so setData must not run earlier.
     */
    var adapter: CustomerServiceDetailAdapter? = null
    var lineAdapter: CustomerServiceLogisticsAdapter? = null

    var presenter: HttpItemPresenter? = null
    /**
     * back_id comes from the intent and is reused by every later request; back_type and
     * status_back are copied from the last loaded detail.
     */
    var back_id = ""
    var back_type = ""
    var status_back = ""


    /**
     * v is forced non-null, and both the cancel and the return button open the same cancel
     * confirmation.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.titleBar_rightBtnId -> {
                IMKitHelper(this).starIMkit()
            }
            R.id.customerServiceDetail_cancelBtn -> showDialog(true)
            R.id.customerServiceDetail_returnBtn -> showDialog(true)
        }
    }

    /**
     * item is the request code that was passed to doHttp; the codes for cancelling and for
     * confirming a return are handled alike.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            val msgData = gson!!.fromJson(result, CustomerServiceDetailBean.MainData::class.java)
            // A reply without data leaves the screen unchanged.
            if (msgData.data == null) return
            setData(msgData)
        } else if (item == int_TWO) {
            EventBus.getDefault().post(UserEnum.UpdataSale)
            finish()
        } else if (item == int_THREE) {
            EventBus.getDefault().post(UserEnum.UpdataSale)
            finish()
        }
    }

    fun setData(item: CustomerServiceDetailBean.MainData) {

        // Without back_info nothing is shown, not even the goods or the progress lists.
        if (item.data.back_info == null) return
        val mod = item.data.back_info!!

        // An empty or missing goods list keeps whatever the adapter already shows.
        if (item.data.goods != null && item.data.goods!!.size > int_ZREO) {
            adapter!!.setNewData(item.data.goods)
        }

        if (item.data.back_rate != null) {
            lineAdapter!!.setNewData(item.data.back_rate)
        }

        if (!StringUtils.isEmpty(mod.add_time)) {
            customerServiceDetail_timeTv.text = mod.add_time
        }
        if (!StringUtils.isEmpty(mod.back_sn)) {
            customerServiceDetail_snTv.text = mod.back_sn
        }
        if (!StringUtils.isEmpty(mod.back_reason)) {
            customerServiceDetail_reasonTv.text = mod.back_reason
        }
        if (!StringUtils.isEmpty(mod.refund_money)) {
            customerServiceDetail_moneyTv.text = mod.refund_money
        }

        back_type = mod.back_type

        // An empty status_back leaves the title and buttons as they were, even though back_type
        // has already been updated.
        if (!StringUtils.isEmpty(mod.status_back)) {
            status_back = mod.status_back

            // The button bar is hidden first, so only the branches below can reveal it.
            customerServiceDetail_cancelLinear.visibility = View.GONE

            // status_back is a string, so each code is compared against the constant's string
            // form. For example, status_back equal to int_FIVE as text with back_type equal to
            // int_ONE as text shows the return button labelled 取消退货 and the title 审核中.
            if (status_back == int_ZREO.toString()) {
                // In this state cancelling is offered only when status_refund differs from
                // int_ONE; a back_type of int_ONE shows the return button, and int_FOUR shows the
                // refund button.
                if (!mod.status_refund.equals(int_ONE)) {
                    if (int_ONE.toString() == back_type) {
                        customerServiceDetail_cancelLinear.visibility = View.VISIBLE
                        customerServiceDetail_returnBtn.visibility = View.VISIBLE
                        customerServiceDetail_returnBtn.text = "取消退货"
                    } else if (int_FOUR.toString() == back_type) {
                        customerServiceDetail_cancelLinear.visibility = View.VISIBLE
                        customerServiceDetail_cancelBtn.visibility = View.VISIBLE
                        customerServiceDetail_cancelBtn.text = "取消退款"
                    }
                }
                orderDetail_titleTv.text = "审核通过"

            } else if (status_back == int_ONE.toString()) {
                orderDetail_titleTv.text = "已收到寄回商品"

            } else if (status_back == int_TWO.toString()) {
                orderDetail_titleTv.text = "换回商品已寄出"

            } else if (status_back == int_THREE.toString()) {
                orderDetail_titleTv.text = "退货已完成"

            } else if (status_back == int_FOUR.toString()) {
                orderDetail_titleTv.text = "退款已完成"

            } else if (status_back == int_FIVE.toString()) {
                if (back_type.equals(int_ONE.toString())) {
                    customerServiceDetail_cancelLinear.visibility = View.VISIBLE
                    customerServiceDetail_returnBtn.visibility = View.VISIBLE
                    customerServiceDetail_returnBtn.text = "取消退货"
                } else if (back_type.equals(int_FOUR.toString())) {
                    customerServiceDetail_cancelLinear.visibility = View.VISIBLE
                    customerServiceDetail_cancelBtn.visibility = View.VISIBLE
                    customerServiceDetail_cancelBtn.text = "取消退款"
                }
                orderDetail_titleTv.text = "审核中"

            } else if (status_back == int_SIX.toString()) {
                orderDetail_titleTv.text = "售后申请被拒"

            } else if (status_back == int_SEVEN.toString()) {
                orderDetail_titleTv.text = "售后申请被取消"

            } else if (status_back == int_EIGHT.toString()) {
                orderDetail_titleTv.text = "申请已取消"
            } else {
                orderDetail_titleTv.text = "审核中"
            }
        }


    }


    /**
     * Runs the initial load. The adapters and presenter are created before the request is sent
     * because the reply is handed to setData.
     */
    override fun initView() {

        titleBar_rightBtnId.setImageResource(R.mipmap.shop_servic)
        titleBar_rightImgRelativeId.visibility = View.VISIBLE

        adapter = CustomerServiceDetailAdapter()
        // 物流
        lineAdapter = CustomerServiceLogisticsAdapter()
        customerServiceDetail_recyclerviewGoodId.layoutManager = LinearLayoutManager(this)
        customerServiceDetail_recyclerviewGoodId.adapter = adapter

        customerServiceDetail_recyclerviewId.layoutManager = LinearLayoutManager(this)
        customerServiceDetail_recyclerviewId.adapter = lineAdapter
        titleBar_titleId.text = "售后详情"

        presenter = CustomerServiceDetailPresenter(this, this)
        back_id = intent.getStringExtra(STR_BACK_ID)


        val params = HashMap<String, String>()
        params.put(STR_BACK_ID, back_id)
        // The shipping status is sent only with the initial load; the later cancel requests carry
        // back_id alone.
        params.put(STR_SHIPPING_STATUS, intent.getStringExtra(STR_SHIPPING_STATUS))
        presenter!!.doHttp(this, params, int_ZREO)

    }

    //退货 退款
    fun showDialog(isCancel: Boolean) {
        // isCancel picks both the question text and the request code: int_TWO to cancel the
        // request, int_THREE to confirm the goods were sent back.
        val dialog = CustomBaseDialog(this)
        if (isCancel) {
            dialog.setContent("您确定要取消该申请吗?")
        } else {
            dialog.setContent("您确定已经退回商品了吗?")
        }
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                val params = HashMap<String, String>()
                params.put(STR_BACK_ID, back_id)
                if (isCancel) {
                    presenter!!.doHttp(this@CustomerServiceDetailActivity, params, int_TWO)
                } else {
                    presenter!!.doHttp(this@CustomerServiceDetailActivity, params, int_THREE)
                }
                // The dialog closes right after sending; the screen itself closes only when
                // onMsgResult receives the reply.
                dialog.dismiss()
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }

        })
        dialog.show()
    }


    /**
     * Layout handed to BaseActivity; the synthetic view references used in this class resolve
     * against it.
     */
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_customer_service_detail
    }

}
