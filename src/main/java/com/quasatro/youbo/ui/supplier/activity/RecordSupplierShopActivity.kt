/*
 * Shows a supplier's money records in two modes, pending settlement and account balance, loaded
 * page by page from one endpoint. initView builds the list and requests the first page with
 * request code int_ZREO, and the load-more listener asks for later pages with int_ONE. onMsgResult
 * uses that code to decide whether to replace the list or append to it. lastid carries the id of
 * the last loaded record into each request as a cursor, and isOldSettlement picks the request type
 * and which amounts are shown.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.RecordSupplierShopAdpter
import com.quasatro.youbo.model.RecordSupplierShopBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.mine.activity.WithdrawActivity
import com.quasatro.youbo.ui.storeshop.activity.WithdrawRecordActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_record_supplier_shop.*

class RecordSupplierShopActivity : BaseActivity(), IReturnFailHttpView {
    lateinit var prcenter: APINewPresenter
    lateinit var adapter: RecordSupplierShopAdpter
    // When false, the pending tab is active: setHttp sends type "2" and the headline shows
    // settled_money.
    var isOldSettlement = false//是老结算
    // Set from supplier_money on every first-page response, in either mode, and handed to
    // WithdrawActivity; it stays "0.0" until a response arrives.
    var userPrice = "0.0"
    // Empty means setHttp sends no cursor, so the server returns the first page.
    var lastid = ""
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_record_supplier_shop
    }

    override fun onMsgResult(item: Int, result: String) {
        // A first-page response replaces the adapter data, and only this branch hides the progress
        // indicator.
        if (item == int_ZREO) {
            setDissProgress()
            val ms: RecordSupplierShopBean.MainData = gson.fromJson(result, RecordSupplierShopBean.MainData::class.java)
            if (ms.data != null) {
                userPrice = ms.data!!.supplier_money
                tv_lock_price.text = strUtils.changPricesizeOther("￥" + ms.data!!.frozen_money)
                if (!isOldSettlement) {
                    tv_user_price.text = strUtils.changPricesizeOther("￥" + ms.data!!.settled_money)
                } else {
                    tv_user_price.text = strUtils.changPricesizeOther("￥" + ms.data!!.supplier_money)
                }
                if (ms.data!!.money_list.size > int_ZREO) {
                    lastid = ms.data!!.money_list[ms.data!!.money_list.size - 1].id
                    adapter.setNewData(ms.data!!.money_list)
                } else {
                    // Setting an empty list clears rows left over from the other tab when the new
                    // tab has no records.
                    adapter.setNewData(ArrayList())
                }
                adapter.isChangeLoad(ms.data!!.money_list)
                // This makes the list visible again after a tab switch in onClick hid it.
                recyclerView.visibility = View.VISIBLE
            }

        } else if (item == int_ONE) {
            val ms1 = gson.fromJson(result, RecordSupplierShopBean.MainData::class.java)
            if (ms1.data != null) {
                // An empty page leaves lastid unchanged, so a later load-more sends the same
                // cursor again.
                if (ms1.data!!.money_list.size > int_ZREO) {
                    lastid = ms1.data!!.money_list[ms1.data!!.money_list.size - 1].id
                    adapter.addData(ms1.data!!.money_list)
                }
                adapter.isChangeLoad(ms1.data!!.money_list)
            }

        }
    }

    // Failures for either request code only hide the progress indicator, so the list keeps its
    // previous rows and visibility.
    override fun onFail(item: Int, result: String) {
        setDissProgress()
    }

    // Only this method stores the mode, so onClick must call it before setHttp reads
    // isOldSettlement. Pending mode also hides the withdraw button and the frozen amount.
    fun setTitle(isOldSettlement: Boolean) {
        this.isOldSettlement = isOldSettlement
        if (!isOldSettlement) {
            tv_user_price_name.text = "待结算金额"
            tv_wait_settlement.setTextColor(ContextCompat.getColor(this, R.color.color_232eb3))
            view_line_title_zero.visibility = View.VISIBLE

            tv_user_settlement.setTextColor(ContextCompat.getColor(this, R.color.color_f9))
            view_line_title_one.visibility = View.INVISIBLE

            tv_apply_price.visibility = View.GONE

            view_line_one.visibility = View.GONE
            tv_t_one.visibility = View.GONE
            tv_lock_price.visibility = View.GONE
        } else {
            tv_user_price_name.text = "账户余额"
            tv_user_settlement.setTextColor(ContextCompat.getColor(this, R.color.color_232eb3))
            view_line_title_one.visibility = View.VISIBLE

            tv_wait_settlement.setTextColor(ContextCompat.getColor(this, R.color.color_f9))
            view_line_title_zero.visibility = View.INVISIBLE

            tv_apply_price.visibility = View.VISIBLE

            view_line_one.visibility = View.VISIBLE
            tv_t_one.visibility = View.VISIBLE
            tv_lock_price.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = RecordSupplierShopAdpter()
        adapter.setLoadMoreView(CustomLoadMoreView())
        recyclerView.adapter = adapter
        prcenter = APINewPresenter(this, this)
        // isOldSettlement is still false at this point, so the first screen loads the
        // pending-settlement records.
        setHttp(int_ZREO)
        adapter.setOnLoadMoreListener({
            setHttp(int_ONE)
        }, recyclerView)
        setShowProgress()
    }

    fun setHttp(returmItem: Int) {
        val parmater = HashMap<String, String>()
        // "1": account balance, "2": pending settlement
        parmater[STR_TYPE] = if (isOldSettlement) "1" else "2"
        // For example, after a page whose last record id is "57", the next request sends
        // STR_LAST_ID=57 along with the type.
        if (!strUtils.isEmpty(lastid)) {
            parmater[STR_LAST_ID] = lastid
        }
        prcenter.doHttp(this, UrlUtil.URL_SUP_INDEX_MONEY, parmater, returmItem)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.layout_wait_settlement -> {//未结算
                // Clearing the cursor before setHttp makes the new tab load from its first page,
                // not from the other tab's position.
                lastid = ""
                setTitle(false)
                setHttp(int_ZREO)
                recyclerView.visibility = View.GONE
                setShowProgress()
            }
            R.id.laout_user_settlement -> {//账户余额
                lastid = ""
                setTitle(true)
                setHttp(int_ZREO)
                recyclerView.visibility = View.GONE
                setShowProgress()
            }
            R.id.tv_discount_record -> {//提现记录
                val it = Intent(this, WithdrawRecordActivity::class.java)
                it.putExtra(STR_SHOPORSUPPLIER, int_TWO)
                startActivity(it)

            }
            R.id.tv_apply_price -> {//申请提现
                var it: Intent = Intent(this, WithdrawActivity::class.java)
                it.putExtra(STR_SHOPORSUPPLIER, int_TWO)
                it.putExtra(STR_PRICE, userPrice)
                startActivity(it)
            }
            else -> {

            }
        }
    }
}
