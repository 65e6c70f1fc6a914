/*
 * Shows one month's finance entries: initView reads STR_DATE and STR_STATUS from the intent, sets
 * titles for settled (status "1") or estimated figures, and asks OAMainPresenter for the data
 * under request item int_ZREO. The presenter reports back through onMsgResult, which parses the
 * JSON into OAFinanceMonthBean.MainData and fills the adapter created earlier in initView; onFail
 * does nothing.
 */
package com.quasatro.youbo.ui.storeshop.activity

import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OAFinanceInfoAdapter
import com.quasatro.youbo.model.OAFinanceMonthBean
import com.quasatro.youbo.presenter.OAMainPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_oa_finacemonth_info.*

class OAFinanceMonthInfoActivity : BaseActivity(), IReturnFailHttpView

{

    // Only item int_ZREO is handled; an empty data list leaves the adapter's current contents as
    // they are, and a missing gson throws NullPointerException.
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO){
            var gson= gson?:throw NullPointerException()
            var data=gson.fromJson(result,OAFinanceMonthBean.MainData::class.java)
            if (data.data.size>int_ZREO){
                adapter!!.setNewData(data.data)
            }
        }


    }

    override fun onFail(item: Int, result: String) {

    }

    override fun initView() {
        // The adapter is created before doHttp runs, because onMsgResult dereferences it with !!
        // when the response arrives.
        adapter = OAFinanceInfoAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false

        var date = intent.getStringExtra(STR_DATE)
        var status = intent.getStringExtra(STR_STATUS)
        tvTime.text = date

        // Any status value other than "1" selects the estimate titles.
        if (status.equals("1")) {
            titleBar_titleId.text = "已结算详情"
            tvTitle.text = "已结算收入"
        } else {
            titleBar_titleId.text="预估详情"
            tvTitle.text = "预估收入"
        }
        // uid comes from preferences under STR_UID, empty by default, and is sent as STR_USER_ID
        // together with the act, date and status.
        var uid by mPreferenceDelegates.preference(this, STR_UID, "")
        presenter = OAMainPresenter(this, this)
        var business_infoMap = HashMap<String, String>()
        business_infoMap.put(STR_ACT, STR_MONTH_FINANCE_MANAGE)
        business_infoMap.put(STR_USER_ID, uid)
        business_infoMap.put(STR_DATE, date)
        business_infoMap.put(STR_STATUS, status)
        presenter!!.doHttp(this, business_infoMap, int_ZREO)
    }

    var adapter: OAFinanceInfoAdapter? = null

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_oa_finacemonth_info
    }

    var presenter: HttpItemPresenter? = null
}
