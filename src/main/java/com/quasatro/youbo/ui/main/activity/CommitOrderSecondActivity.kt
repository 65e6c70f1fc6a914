/*
 * Runs an order confirmation screen. It asks the server, through CommitOrderPresenter, for a
 * priced preview of the order, shows the reply, and lets the user change the address, coupon,
 * real-name record and balance use before submitting. Each change stores the chosen id in a field
 * and calls senHttp again. The reply arrives in onMsgResult, which parses the bean, copies the
 * request_info values back into the fields and redraws the views. Submitting goes through
 * payUtils, which calls back onCreateOrder, and later replies go back to payUtils for payment.
 * EventBus events then close the screen.
 */
package com.quasatro.youbo.ui.main.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.alibaba.wxlib.log.LogHelper
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OrderCommitSecondAdapter
import com.quasatro.youbo.model.CommitOrderSecondBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.CommitOrderPresenter
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.ui.mine.activity.AddressManagerActivity
import com.quasatro.youbo.ui.mine.activity.MyOrdersActivity
import com.quasatro.youbo.ui.mine.activity.RealNameListActivity
import com.quasatro.youbo.utils.tool.CommitOrderPayUtil
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.CommitOrderView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.quasatro.youbo.view.IReturnItemView
import com.quasatro.youbo.view.OrderCommitClikView

import kotlinx.android.synthetic.main.activity_commit_second_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives the list's delete callback, the pay utility's create-order callback and the presenter's
 * success and failure callbacks, so all list and network events come back to this activity.
 */
class CommitOrderSecondActivity : BaseActivity(),
        IReturnItemView, OrderCommitClikView, CommitOrderView, IReturnFailHttpView {

    var presenter: CommitOrderPresenter? = null
    var livepresenter: LivePresenter? = null
    var payUtils = CommitOrderPayUtil()
    /**
     * Picks the preview request: int_ONE sends rec_id and int_TWO sends goods_id, spec and number.
     * With any other value senHttp sends nothing. It is read from the intent and defaults to
     * int_ONE.
     */
    var flag = int_ONE
    /**
     * Comma-separated cart record ids. Each preview reply overwrites it from request_info, so it
     * can hold a value even when the screen opened with flag int_TWO.
     */
    private var rec_id: String? = null
    private var address_id: String? = null
    private var shipping_id: String? = null
    private var goods_id: String? = null
    private var spec: String? = null
    private var number: String? = null
    private var bonus_id: String? = null
    /**
     * Balance amount to apply, kept as a string. The balance switch sets it, and both the preview
     * and the submit requests send it.
     */
    private var used_surplus: String? = null
    var real_name_id: String? = null
    /**
     * Copied from the last preview's request_info and sent back unchanged on submit.
     */
    var tb_id = ""
    var now_amount = "0.0"
    /**
     * Set from the intent. When true, a finished order is also reported to the live room in event.
     */
    var isLivePayRecord = false
    var adapter = OrderCommitSecondAdapter()
    /**
     * Last parsed preview reply. It stays null until the first int_ONE or int_TWO response, and
     * the coupon row and the balance switch check for that.
     */
    var bean: CommitOrderSecondBean.MainData? = null
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                // Once payUtils has created an order, backing out opens the order list, so the
                // created order is shown before this screen closes.
                if (payUtils.isCreateOrder) {
                    val intent = Intent(this, MyOrdersActivity::class.java)
                    intent.putExtra(STR_FLAG, int_ZREO)
                    startActivity(intent)
                }
                finish()
            }
            R.id.commitOrder_commitTv -> {
                // Only opens the payment popup with the current total. The create request is sent
                // later, when payUtils calls onCreateOrder.
                payUtils.showPayPopView(this, now_amount.toDouble(), commitOrder_commitTv, gson!!, presenter!!)
            }
            R.id.layout_realname -> {
                val intent = Intent(this, RealNameListActivity::class.java)
                intent.putExtra(STR_FLAG, int_ONE)
                // Request code int_THREE; onActivityResult reads the chosen record's STR_ID into
                // real_name_id.
                startActivityForResult(intent, int_THREE)
            }
            R.id.relayout_add_id_car -> {
                val intent = Intent(this, RealNameListActivity::class.java)
                intent.putExtra(STR_FLAG, int_ONE)
                startActivityForResult(intent, int_THREE)
            }
            R.id.linelay_AddressRole, R.id.relayout_adress -> {
                val intent = Intent(this, AddressManagerActivity::class.java)
                intent.putExtra(STR_FLAG, int_TWO)
                // Request code int_ZREO; the chosen address id comes back under STR_ADDRESS_ID.
                startActivityForResult(intent, int_ZREO)
            }
            R.id.layoutCoupon -> {
                val intent = Intent(this, CouponChooseActivity::class.java)
                if (bean == null) {
                    ToastCommonUtils.showCommonToast(this, "没有优惠券")
                    return
                }
                if (bean!!.data.bonus == null) {
                    ToastCommonUtils.showCommonToast(this, "没有优惠券")
                    return
                }
                val bundle = Bundle()
                // Passes the whole preview as JSON, coupons included, so the chooser gets the list
                // from here and not from another request.
                bundle.putString(STR_DATA, gson!!.toJson(bean).toString())
                intent.putExtras(bundle)
                startActivityForResult(intent, int_TWO)
            }
        }
    }

    override fun onCreateOrder() {
        submissionOrder()
    }

    /**
     * In cart mode it removes the deleted item's record id from rec_id and asks for a new preview.
     * In direct-buy mode the only item is gone, so the screen closes.
     */
    override fun clikDelet(item: CommitOrderSecondBean.Goodlist) {
        if (flag == int_ONE) {
            if (strUtils.isEmpty(rec_id)) {
                return
            }
            // A list without a comma holds a single id, so deleting it would leave an empty order,
            // and the screen closes.
            if (rec_id!!.indexOf(",") == -1) {
                finish()
                return
            }
            // For example, rec_id "12,15,20" with item rec_id "15" becomes "12,20". An id that is
            // not in the list leaves rec_id unchanged.
            val list = ArrayList<String>(rec_id!!.split(","))
            list.remove(item.rec_id)
            rec_id = TextUtils.join(",", list)
            senHttp()
        } else {
            finish()
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_commit_second_order
    }

    /**
     * The presenter must exist and the intent extras must be read before senHttp runs, because the
     * first preview request is sent from here.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        livepresenter = LivePresenter(this, this)
        isLivePayRecord = intent.getBooleanExtra(STR_ISLIVEPAYRECORD, false)
        titleBar_titleId.text = "提交订单"

        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter.setView(this)
        payUtils.createOrderClikView(this)
        recyclerview.adapter = adapter
        recyclerview.isNestedScrollingEnabled = false
        flag = intent.getIntExtra(STR_FLAG, int_ONE)
        rec_id = intent.getStringExtra(STR_REC_ID)
        goods_id = intent.getStringExtra(STR_GOODS_ID)
        spec = intent.getStringExtra(STR_SPEC)
        number = intent.getStringExtra(STR_NUMBER)
        setViewSwitch()
        presenter = CommitOrderPresenter(this, this)
        senHttp()
    }

    fun setViewSwitch() {
        // Toggles use of the account balance. While no preview has loaded, the switch is forced
        // back off and nothing is sent.
        switch_price.setOnCheckedChangeListener { button, z ->
            if (bean == null) {
                switch_price.isChecked = false
                return@setOnCheckedChangeListener
            }
            if (bean?.data == null) {
                switch_price.isChecked = false
                return@setOnCheckedChangeListener
            }
            if (z) {
                val info = bean?.data?.user_info
                if (info != null) {
                    used_surplus = int_ZREO.toString()
                    if (!strUtils.isEmpty(info.user_money)) {
                        // Applies the smaller of balance and total. For example, balance 30
                        // against a total of 50 gives -20, so used_surplus is "30". A balance of
                        // 80 gives 30, so used_surplus is "50".
                        val money = info.user_money.toDouble() - now_amount.toDouble()
                        if (money >= int_ZREO) {
                            used_surplus = now_amount.toString()
                        } else {
                            used_surplus = info.user_money.toString()
                        }
                    }
                    runOnUiThread {
                        // Resets flag to int_ONE, so this refresh and later ones send rec_id,
                        // taken from the last preview, instead of goods_id, spec and number.
                        flag = int_ONE
                        senHttp()
                    }
                }
            } else {
                used_surplus = int_ZREO.toString()
                flag = int_ONE
                senHttp()
            }
        }
    }

    /**
     * Builds the preview request from whichever ids are set; a null field is left out. The flag
     * value doubles as the request code, so onMsgResult can tell which mode answered.
     */
    fun senHttp() {
        val map = HashMap<String, String>()
        if (address_id != null) {
            map.put(STR_ADDRESS_ID, address_id!!)
        }
        if (bonus_id != null) {
            map.put(STR_BONUS_ID, bonus_id!!)
        }
        if (used_surplus != null) {
            map.put(STR_USED_SURPLUS, used_surplus!!)
        }
        if (real_name_id != null) {
            map.put(STR_REAL_NAME_ID, real_name_id!!)
        }
        if (flag == int_ONE) {
            if (rec_id != null) {
                map.put(STR_REC_ID, rec_id!!)
            }
            presenter!!.doHttp(this, map, int_ONE)
        } else if (flag == int_TWO) {
            if (goods_id != null) {
                map.put(STR_GOODS_ID, goods_id!!)
            }
            if (spec != null) {
                map.put(STR_SPEC, spec!!)
            }
            if (number != null) {
                map.put(STR_NUMBER, number!!)
            }
            presenter!!.doHttp(this, map, int_TWO)
        }
    }

    /**
     * Sends the order-creation request. Without an address it only shows a toast, so nothing is
     * sent until an address is chosen or returned by a preview.
     */
    fun submissionOrder() {
        if (strUtils.isEmpty(address_id)) {
            ToastCommonUtils.showCommonToast(this, "请选择收货地址")
            return
        }
        val map = HashMap<String, String>()
        if (rec_id != null) {
            map.put(STR_REC_ID, rec_id!!)
        }
        if (address_id != null) {
            map.put(STR_ADDRESS_ID, address_id!!)
        }
        if (bonus_id != null) {
            map.put(STR_BONUS_ID, bonus_id!!)
        }
        if (used_surplus != null) {
            map.put(STR_USED_SURPLUS, used_surplus!!)
        }
        if (shipping_id != null) {
            map.put(STR_SHIPPING_ID, shipping_id!!)
        }
        if (tb_id != null) {
            map.put(
                    STR_TB_ID,
                    tb_id
            )
        }
        if (now_amount != null) {
            map.put(
                    STR_ORDER_AMOUNT,
                    now_amount
            )
        }
        map.put(STR_IS_PASSWORD, int_ONE.toString())
        // The int_FIVE reply goes to payUtils.getOrderInfo in onMsgResult.
        presenter!!.doHttp(this, map, int_FIVE)
    }

    /**
     * Only OK results count. Each stores the chosen id and re-requests the preview so the totals
     * match the new choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == int_ZREO) {
                address_id = data!!.getStringExtra(STR_ADDRESS_ID)
                senHttp()
            } else if (requestCode == int_TWO) {
                // A null coupon result clears bonus_id, so the next preview is priced without a
                // coupon.
                val bean = gson!!.fromJson(data!!.getStringExtra(STR_DATA), CommitOrderSecondBean.BonusBean::class.java)
                if (bean == null) {
                    bonus_id = null
                    senHttp()
                } else {
                    bonus_id = bean.bonus_id
                    senHttp()
                }
            } else if (requestCode == int_THREE) {
                real_name_id = data!!.getStringExtra(STR_ID)
                senHttp()
            }
        }
    }

    /**
     * Preview replies (int_ONE, int_TWO) are parsed and rendered below. int_FIVE and int_SIX go to
     * payUtils for order info and payment. Any other code returns without touching the screen.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ONE || item == int_TWO) {
            this.bean = gson!!.fromJson(result, CommitOrderSecondBean.MainData::class.java)
        } else {
            if (item == int_FIVE) {
                payUtils.getOrderInfo(this, result, gson!!, presenter!!, now_amount.toDouble())
                return
            }
            if (item == int_SIX) {
                payUtils.startPay(this, gson!!, result)
                return
            } else {
                goodsByuCode
                return
            }
        }

        // A server error code other than 0 shows its message and disables the submit button; error
        // 0 enables it. Without an error object the button keeps its state.
        if (bean!!.data.error != null) {
            if (bean!!.data.error!!.error != 0) {
                ToastCommonUtils.showCommonToast(this, bean!!.data.error!!.msg)
                commitOrder_commitTv.setEnabled(false)
            } else {
                commitOrder_commitTv.setEnabled(true)
            }
        }
        // Keeps rec_id in step with the server, so a later delete or balance refresh works on the
        // ids actually priced.
        rec_id = bean!!.data.request_info.rec_id
        if (bean!!.data.consignee != null) {
            // With a consignee the filled address card is shown. Otherwise the empty "add address"
            // row is shown.
            relayout_adress.visibility = View.VISIBLE
            val consignee = bean!!.data.consignee
            if (consignee != null) {
                tvUserName.text = "收货人：" + consignee.consignee
                tvPhoneNo.text = consignee.mobile
                tvAdress.text = consignee.merged_address
            }
            layout_Address.visibility = View.GONE
        } else {
            relayout_adress.visibility = View.GONE
            layout_Address.visibility = View.VISIBLE
        }
        if (bean!!.data.real_name != null) {
            // Real-name data is shown only when is_real_name equals int_ONE. A filled id_code
            // shows the stored record; an empty one shows the rows for adding one.
            if (bean!!.data.real_name!!.is_real_name == int_ONE) {
                val real_name = bean!!.data.real_name
                if (real_name != null) {
                    if (!strUtils.isEmpty(real_name.name)) {
                        tv_useranme.text = real_name.name
                    }
                    if (!strUtils.isEmpty(real_name.id_code)) {
                        tv_idcard.text = real_name.id_code
                        layout_realname.visibility = View.VISIBLE
                        relayout_add_id_car.visibility = View.GONE
                        layout_add_id_car.visibility = View.GONE
                        view_line_ten.visibility = View.GONE
                    } else {
                        layout_realname.visibility = View.GONE
                        view_line_ten.visibility = View.VISIBLE
                        layout_add_id_car.visibility = View.VISIBLE
                        relayout_add_id_car.visibility = View.VISIBLE
                    }
                }
            } else {
                layout_realname.visibility = View.GONE
                relayout_add_id_car.visibility = View.GONE
                layout_add_id_car.visibility = View.GONE
                view_line_ten.visibility = View.GONE
            }
        } else {
            layout_realname.visibility = View.GONE
            relayout_add_id_car.visibility = View.GONE
            layout_add_id_car.visibility = View.GONE
            view_line_ten.visibility = View.GONE
        }
        // Copies the server's address, shipping, total and tb_id into the fields, so a
        // server-chosen default address lets submissionOrder pass its address check.
        val bb = bean!!.data.request_info
        if (bb != null) {
            address_id = bb.address_id
            shipping_id = bb.shipping_id
            now_amount = bb.order_amount
            tb_id = bb.tb_id
        }
        val data = bean!!.data

        val priceStr: String
        // A positive used_surplus labels the switch with the applied amount, formatted to two
        // decimals. Otherwise the label shows the formatted account balance.
        if (!strUtils.isEmpty(data.money_detail.used_surplus)) {
            if (data.money_detail.used_surplus.toDouble() > int_ZREO) {
                switch_price.text = "使用余额："
                switch_price.setTextColor(resources.getColor(R.color.mainColor))
                priceStr = String.format("%.2f", data.money_detail.used_surplus.toDouble())
                switch_price.append(strUtils.changPricesize("￥" + priceStr))

            } else {
                if (!strUtils.isEmpty(bean!!.data.user_info.user_money_formated)) {
                    switch_price.text = "我的余额："
                    switch_price.setTextColor(resources.getColor(R.color.color_f3))
                    switch_price.append(strUtils.changPricesize(bean!!.data.user_info.user_money_formated))
                }
            }
        } else {
            if (!strUtils.isEmpty(bean!!.data.user_info.user_money_formated)) {
                switch_price.text = "我的余额："
                switch_price.setTextColor(resources.getColor(R.color.color_f3))
                switch_price.append(strUtils.changPricesize(bean!!.data.user_info.user_money_formated))
            }
        }
        // The tb row appears only when tb_formated is neither empty nor a zero price.
        if (!StringUtils.isEmptyZeroPriceStr(data.money_detail.tb_formated)) {
            tv_tb_price.text = ""
            tv_tb_price.append(strUtils.changPricesize(data.money_detail.tb_formated))
            layout_tb_price.visibility = View.VISIBLE
            view_line_three.visibility = View.VISIBLE
        } else {
            layout_tb_price.visibility = View.GONE
            view_line_three.visibility = View.GONE
        }

        // An applied coupon shows its amount. Otherwise the number of usable coupons is shown, or
        // the row is hidden when there are none. A null bonus list leaves the row as it was.
        if (!strUtils.isEmpty(data.money_detail.used_bonus_money)) {
            tv_coupon.text = "优惠"
            tv_coupon.append(strUtils.changPricesize(" ￥" + data.money_detail.used_bonus_money))
            tv_coupon.setTextColor(resources.getColor(R.color.mainColor))
            layoutCoupon.visibility = View.VISIBLE
            view_line_one.visibility = View.VISIBLE
        } else {
            if (data.bonus != null) {
                if (data.bonus!!.size > int_ZREO) {
                    tv_coupon.text = "可用优惠券" + data.bonus!!.size + "张"
                    tv_coupon.setTextColor(resources.getColor(R.color.color_f3))
                    layoutCoupon.visibility = View.VISIBLE
                    view_line_one.visibility = View.VISIBLE
                } else {
                    layoutCoupon.visibility = View.GONE
                    view_line_one.visibility = View.GONE
                }
            }
        }
        commitOrder_payPriceTv.text = ""
        // Shows now_amount, which was just refreshed from request_info, so the payable total
        // matches this reply.
        commitOrder_payPriceTv.append(strUtils.changPricesize("￥${now_amount}"))
        if (!StringUtils.isEmptyZeroPriceStr(data.money_detail.discount_formated)) {
            tv_activity_deduction.text = ""
            tv_activity_deduction.append(strUtils.changPricesize(data.money_detail.discount_formated))
            layout_deduction.visibility = View.VISIBLE
            view_line_two.visibility = View.VISIBLE
        } else {
            tv_activity_deduction.text = ""
            layout_deduction.visibility = View.GONE
            view_line_two.visibility = View.GONE
        }
        // Replaces the goods list with this reply's cart_goods.
        adapter.setNewData(bean!!.data.cart_goods)
    }

    /**
     * Runs on the main thread. UpdataOrder and ORDERPAYOVER both close the screen after a 200 ms
     * delay; ORDERPAYOVER first opens the order list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.UpdataOrder) {
            if (isLivePayRecord) {
                // Report the ordered goods ids to the live room
                var goodsSotr = ""
                // Joins goods ids from every group. For example, groups holding 3 and 4, then 9,
                // build "3,4,9," and the trim makes it "3,4,9".
                adapter.data.forEach {
                    it.goodlist.forEach {
                        goodsSotr += it.goods_id + ","
                    }
                }
                if (!strUtils.isEmpty(goodsSotr)) {
                    goodsSotr = goodsSotr.trim(',')
                    LogHelper.e("live_goods", ConstantStringUtils.liveBuyROOMID + "---" + payUtils.order_id + "----" + goodsSotr)
                    // The live-room report is sent only when the room id, the order id from
                    // payUtils and the goods list are all non-empty.
                    if (!strUtils.isEmpty(ConstantStringUtils.liveBuyROOMID) && !strUtils.isEmpty(payUtils.order_id) && !strUtils.isEmpty(goodsSotr)) {
                        val map = HashMap<String, String>()
                        map[STR_ROOM_ID] = ConstantStringUtils.liveBuyROOMID
                        map[STR_ORDER_ID] = payUtils.order_id
                        map[STR_GOODS_IDS] = goodsSotr
                        livepresenter!!.doHttp(this, "lv/goods/live-product-order-save", map, goodsByuCode)
                    }
                }
            }
            // Closing through a posted delay lets the work started above begin before finish runs.
            Handler().postDelayed({ finish() }, 200)
        } else if (ue == UserEnum.ORDERPAYOVER) {
            val intent = Intent(this, MyOrdersActivity::class.java)
            intent.putExtra(STR_FLAG, int_ZREO)
            startActivity(intent)
            Handler().postDelayed({ finish() }, 200)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps unregister from running for an instance that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Failed requests change nothing on screen, and the submit button keeps its last state.
     */
    override fun onFail(item: Int, result: String) {}
}
