/*
 * Drives a supplier dashboard screen. When the view is created it registers with EventBus, wires
 * every click target and requests the supplier index endpoint through APINewPresenter under the
 * tag int_ZREO. Swipe-to-refresh and UserEnum.ShopChange events send the same request again.
 * Replies come back through onMsgResult or onFail, which clear the spinner and progress indicator,
 * parse the JSON and fill the views. Parsing also stores back_order_url and freigh_template, which
 * onClick later uses to open NoTitleHtmlActivity.
 */
package com.quasatro.youbo.ui.supplier.fragment

import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SupplierShopBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.live.activity.CreateLiveActivity
import com.quasatro.youbo.ui.live.activity.PlayerListActivity
import com.quasatro.youbo.ui.mine.activity.WithdrawActivity
import com.quasatro.youbo.ui.supplier.activity.LiveShopActivity
import com.quasatro.youbo.ui.supplier.activity.NoTitleHtmlActivity
import com.quasatro.youbo.ui.supplier.activity.RecordSupplierShopActivity
import com.quasatro.youbo.ui.supplier.activity.SupplierAdressListActivity
import com.quasatro.youbo.ui.supplier.activity.SupplierOrderActivity
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

import kotlinx.android.synthetic.main.activity_supplier_shop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplierShopFragment : BaseLazyFragment(), IReturnFailHttpView {
    override fun initView() {
    }

    override fun initData() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_supplier_shop
    }

    /**
     * EventBus registration here is paired with the unregister in onDestroyView, so events reach
     * this fragment only while its view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        tv_user_change.setOnClickListener(this)
        tv_to_withdraw_cash.setOnClickListener(this)
        tv_more_order.setOnClickListener(this)
        relayout_wait_pay.setOnClickListener(this)
        relayout_to_be_received_goods.setOnClickListener(this)
        relayout_send_goods.setOnClickListener(this)
        relayout_after_sale.setOnClickListener(this)
        tv_shop_administration.setOnClickListener(this)
        tv_price_administration.setOnClickListener(this)
        tv_bank_adress.setOnClickListener(this)
        tv_freight_template.setOnClickListener(this)
        tv_start_live.setOnClickListener(this)
        tv_my_forecast.setOnClickListener(this)
        tv_my_live.setOnClickListener(this)
        // Top padding equal to the status bar height pushes the header below the system status
        // bar.
        layout_user_change.setPadding(0, BaseApplication.status_bar_height, 0, 0)
        setShowProgress()
        // The presenter must be assigned before any doHttp call, and activity!! throws if the
        // fragment is detached.
        presenter = APINewPresenter(this, activity!!)
        presenter.doHttp(activity!!, UrlUtil.URL_SUP_INDEX_INDEX, HashMap(), int_ZREO)
        swipefresh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        // A refresh repeats the initial request with the same tag, so onMsgResult or onFail is
        // what stops the spinner.
        swipefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.doHttp(activity!!, UrlUtil.URL_SUP_INDEX_INDEX, HashMap(), int_ZREO)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering only a registered subscriber keeps this call matched to the register in
        // onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onInvisible() {

    }

    /**
     * Being lateinit, this throws UninitializedPropertyAccessException if it is read before
     * onViewCreated assigns it.
     */
    lateinit var presenter: APINewPresenter

    /**
     * Uses v!!, so a null view throws; each id maps to one navigation target.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // The cast assumes the host is MainActivity and throws ClassCastException under any
            // other host.
            R.id.tv_user_change -> (activity as MainActivity).setChangSupplier(false)
            R.id.tv_to_withdraw_cash -> {
                var intent: Intent = Intent(activity, WithdrawActivity::class.java)
                intent.putExtra(STR_SHOPORSUPPLIER, int_TWO)
                // Passes the balance text currently shown, so before the first reply this is
                // whatever the layout holds.
                intent.putExtra(STR_PRICE, tv_user_money.text.toString())
                activity!!.startActivity(intent)
            }
            // Each order entry passes a different int tag to SupplierOrderActivity through
            // setIntoOrder.
            R.id.tv_more_order -> setIntoOrder(int_TWO)
            R.id.relayout_wait_pay -> setIntoOrder(int_ZREO)
            R.id.relayout_to_be_received_goods -> setIntoOrder(int_THREE)
            R.id.relayout_send_goods -> setIntoOrder(int_ONE)
            R.id.relayout_after_sale -> {
                // The tap does nothing until a reply has filled back_order_url with a non-empty
                // value.
                if (!StringUtils.isEmpty(back_order_url)) {
                    var intent = Intent(activity, NoTitleHtmlActivity::class.java)
                    intent.putExtra(STR_LINK, back_order_url)
                    activity!!.startActivity(intent)
                }
            }

            R.id.tv_shop_administration -> startActivity(Intent(activity, LiveShopActivity::class.java))
            R.id.tv_price_administration -> startActivity(Intent(activity, RecordSupplierShopActivity::class.java))
            R.id.tv_bank_adress -> startActivity(Intent(activity, SupplierAdressListActivity::class.java))
            R.id.tv_freight_template ->{
                if (!StringUtils.isEmpty(freigh_template)){
                    var intent = Intent(activity, NoTitleHtmlActivity::class.java)
                    intent.putExtra(STR_LINK, freigh_template)
                    activity!!.startActivity(intent)
                }
            }

            // The video type is sent as a String built by concatenation, not as an Int extra.
            R.id.tv_my_live -> startActivity(Intent(activity, PlayerListActivity::class.java).putExtra(STR_VIDEOTYPE, "" + int_THREE))
            R.id.tv_my_forecast -> startActivity(Intent(activity, PlayerListActivity::class.java).putExtra(STR_VIDEOTYPE, "" + int_ZREO))
            R.id.tv_start_live -> startActivity(Intent(activity, CreateLiveActivity::class.java).putExtra(STR_SUPPLIER_TYPE, int_ONE))
        }
    }


    /**
     * Opens SupplierOrderActivity with the given tag under the STR_TYPE extra.
     */
    fun setIntoOrder(item: Int) {
        var intent = Intent(activity, SupplierOrderActivity::class.java)
        intent.putExtra(STR_TYPE, item)
        startActivity(intent)
    }


    /**
     * Holds the balance from the last successful reply; it starts as "0.0".
     */
    var user_money: String = "0.0"

    var back_order_url: String = ""

    var freigh_template: String = ""


    /**
     * Delivered on the main thread, so the presenter call and later view updates run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.ShopChange) {
            presenter.doHttp(activity!!, UrlUtil.URL_SUP_INDEX_INDEX, HashMap(), int_ZREO)
        }
    }

    /**
     * Handles failures for any tag by stopping both indicators and leaving earlier data on screen.
     */
    override fun onFail(item: Int, result: String) {
        setDissProgress()
        swipefresh.isRefreshing = false
    }

    override fun onMsgResult(item: Int, result: String) {
        when (item) {
            int_ZREO -> {
                swipefresh.isRefreshing = false
                setDissProgress()

                // A malformed body makes gson throw, and the exception propagates out of this
                // callback.
                val json: SupplierShopBean.MainData = gson.fromJson(result, SupplierShopBean.MainData::class.java)
                var data = json.data
                // A reply without data only stops the indicators and leaves every view unchanged.
                if (data != null) {
                    user_money = data.sup_finance.user_money
                    Glide.with(this).load(data.sup_info.header_img).into(iv_user_head)
                    tv_user_name.text = data.sup_info.user_name
                    // The bond amount gets two leading spaces and a currency suffix, so "100"
                    // becomes "  100元".
                    tv_bond_price.text = "  " + data.sup_finance.bond_money + "元"
                    tv_user_money.text = data.sup_finance.user_money.toString()
                    tv_not_set_money.text = data.sup_finance.not_set_money.toString()
                    tv_today_order_sum.text = data.sup_finance.today_order_sum.toString()
                    tv_today_order_money.text = data.sup_finance.today_order_money.toString()
                    back_order_url = data.sup_order.back_order_url
                    // order count badges
                    setNoTvInfo(tv_wait_pay_no, data.sup_order.await_pay_num)
                    setNoTvInfo(tv_send_goods_no, data.sup_order.await_ship_num)
                    setNoTvInfo(tv_to_be_received_goods_no, data.sup_order.shipped_num)
                    setNoTvInfo(tv_after_sale, data.sup_order.back_order_num)

                    // If sup_tool is null, freigh_template keeps its previous value; an empty
                    // template becomes "".
                    data.sup_tool?.let {
                        freigh_template = if (!StringUtils.isEmpty(it.freigh_template)) it.freigh_template else ""
                    }

                }
            }
        }
    }

     /**
      * Shows a count badge only when the string parses to a number greater than int_ZREO. For
      * example, "3" is displayed when 3 exceeds int_ZREO. An empty string or a non-positive count
      * makes the badge INVISIBLE, which keeps its layout space. A non-numeric string makes toInt
      * throw NumberFormatException.
      */
     fun setNoTvInfo(tvView: TextView, noStr: String) {
        if (!StringUtils.isEmpty(noStr)) {
            if (noStr.toInt() > int_ZREO) {
                tvView.text = noStr
                tvView.visibility = View.VISIBLE
            } else {
                tvView.visibility = View.INVISIBLE
            }
        } else {
            tvView.visibility = View.INVISIBLE
        }
    }


}
