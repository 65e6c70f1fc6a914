/*
 * Shows logistics tracking entries in a RecyclerView. initView sets up the list and presenter and
 * then sends a single request. The STR_TYPE extra chooses whether the query uses shipping name
 * plus invoice number, or the order id. onMsgResult parses the reply into LogisticsBean.MainData
 * and replaces the adapter data. onFail does nothing, so a failed request leaves the list empty.
 */
package com.quasatro.youbo.ui.mine.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LogisticsAdapter
import com.quasatro.youbo.model.LogisticsBean
import com.quasatro.youbo.presenter.LogisticePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.view.IReturnFailHttpView

import kotlinx.android.synthetic.main.view_recycview.*

/**
 * 物流详情页面
 */

class LogisticsActivity :BaseActivity() , IReturnFailHttpView {
    override fun getMContentLayoutResoureId(): Int = R.layout.view_recycview
    // Looked up by id in initView and used only there to attach the layout manager and adapter.
    var recyclerView: RecyclerView? = null
    var adapter :LogisticsAdapter? = null
    var presenter: HttpItemPresenter? = null
    override fun onMsgResult(item: Int, result: String) {
        // Every result replaces the whole list, whatever the request code, because only one
        // request is ever sent.
        var rData = gson!!.fromJson(result.toString(), LogisticsBean.MainData::class.java)
        adapter!!.setNewData(rData.data)
    }
    // Failures are ignored, so the list simply stays empty.
    override fun onFail(item: Int, result: String) {
    }
    override fun initView() {
        titleBar_titleId.text ="查看物流"
        recyclerView = findViewById(R.id.recyclerView)
        adapter  = LogisticsAdapter()
        recyclerView!!.layoutManager  = LinearLayoutManager(this)
        recyclerView!!.adapter = adapter
        // Created before the request below, which dereferences it with !!.
        presenter = LogisticePresenter(this,this)

        var map =HashMap<String,String>()
        // Type int_ONE looks up tracking by shipping name and invoice number. Any other type looks
        // it up by order id.
        if (intent.getIntExtra(STR_TYPE,0) ==int_ONE){
            map.put(STR_SHIPPING_NAME,intent.getStringExtra(STR_SHIPPING_NAME))
            map.put(STR_INVOICE_NO,intent.getStringExtra(STR_INVOICE_NO))
            presenter!!.doHttp(this,map,int_TWO)
        }else{
            // A missing STR_TYPE extra reads as 0 and lands in this order-id branch.
            map.put(STR_ORDER_ID, intent.getStringExtra(STR_ORDER_ID))
            presenter!!.doHttp(this,map,int_TWO)
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
        }
    }

}
