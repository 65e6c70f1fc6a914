/*
 * Shows the shipping packages of one order and opens tracking for a tapped package. initView sends
 * the order id from the intent to LogisticePresenter. The JSON answer reaches onMsgResult, which
 * fills the adapter and writes two summary lines: how many packages count as shipped, and how many
 * packages the order was split into.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.AdressListAdateper
import com.quasatro.youbo.model.LoginsticeBean
import com.quasatro.youbo.presenter.LogisticePresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IReturnFailHttpView

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_adresslist.*

class AdressListActivity : BaseActivity(), IReturnFailHttpView {
    override fun onFail(item: Int, result: String) {

    }

    override fun onMsgResult(item: Int, result: String) {
        var logisticBean = gson!!.fromJson(result, LoginsticeBean.MainData::class.java)
        logisticBean?.run {
            adatepr.setNewData(logisticBean.data)
            // Packages with state "-1" are not counted as shipped
            var i = 0
            for (data in logisticBean.data) {
                if (!StringUtils.isEmpty(data.state)) {
                    if (data.state != (-1).toString()) {
                        i++
                    }
                } else {
                    i++
                }
            }
            txt_no.text = i.toString() + "个商品已发出"
            tv_bag_cont.text = "该订单被拆成" + logisticBean.data.size + "个包裹"
        }
    }

    lateinit var adatepr: AdressListAdateper
    override fun initView() {
        titleBar_titleId.text = "查看物流"
        adatepr = AdressListAdateper()
        adatepr.setOnItemClickListener { adapter, view, position ->
            var lgBean = adapter.getItem(position) as LoginsticeBean.Data
            // Opening tracking needs both shipping_name and invoice_no, so tapping a row that
            // lacks either does nothing.
            if (StringUtils.isEmpty(lgBean.shipping_name) || StringUtils.isEmpty(lgBean.invoice_no)) {
                return@setOnItemClickListener
            }
            var intent = Intent(this, LogisticsActivity::class.java)
                    .putExtra(STR_TYPE, int_ONE)
                    .putExtra(STR_SHIPPING_NAME, lgBean.shipping_name)
                    .putExtra(STR_INVOICE_NO, lgBean.invoice_no)
            startActivity(intent)
        }
        fragmentNormalList_recyclerview.layoutManager = LinearLayoutManager(this)
        fragmentNormalList_recyclerview.adapter = adatepr
        val logisticePresenter = LogisticePresenter(this, this)
        var par = HashMap<String, String>()
        // The order id is the only parameter sent. The request is tagged int_ONE, but onMsgResult
        // does not check the tag.
        par.put(STR_ORDER_ID, intent.getStringExtra(STR_ORDER_ID))
        logisticePresenter.doHttp(this, par, int_ONE)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_adresslist
    }
}
