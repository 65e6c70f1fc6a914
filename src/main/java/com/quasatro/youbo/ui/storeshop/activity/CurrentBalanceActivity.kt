/*
 * Shows a cashable balance handed in by the caller and pages through a list of balance records
 * requested from UrlUtil.STR_ORDER_LIST_ORDERAMOUNTLIST. initView reads the intent extras, wires
 * the adapter and sends the first request with code int_ZREO. Pull-to-refresh resets pager and
 * repeats that request, and reaching the list end bumps pager and requests with int_ONE.
 * onMsgResult and onFail branch on the same two codes, so the code decides whether rows replace or
 * extend the list. pager is shared by all of these: it goes up before a load-more and back down if
 * that load fails.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CurrentBalanceAdapter
import com.quasatro.youbo.model.CurrenBalanceBean
import com.quasatro.youbo.presenter.APINewInfoPresenter
import com.quasatro.youbo.ui.mine.activity.WithdrawActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_current_balance.*

class CurrentBalanceActivity : BaseActivity(), IReturnFailHttpView {
    var presenter: APINewInfoPresenter? = null
    var adapter: CurrentBalanceAdapter? = null
    // Read from the intent and only passed on unchanged to WithdrawActivity.
    var typeShopOrSupplier = int_ZREO
    // Shown in tv_price and forwarded as STR_PRICE when opening the withdraw screen.
    var cashableBalance = "0.0"
    // Page number sent as PAGE; only the load-more listener raises it and refresh puts it back to
    // int_ONE.
    var pager = int_ONE
    // Clears the progress dialog and the refresh spinner; a failed next page is given back.
    override fun onFail(item: Int, result: String) {
        super.setDissProgress()
        swipefresh!!.isRefreshing = false
        if (item == int_ONE) {
            --pager
            adapter!!.loadMoreFail()
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        super.setDissProgress()
        swipefresh!!.isRefreshing = false
        if (item == int_ZREO) {
            val data = gson!!.fromJson(result, CurrenBalanceBean.MainData::class.java)
            // On a refresh, a missing or empty list leaves the rows already shown in place.
            if (data.data == null) {
                return
            }
            if (data.data.size > int_ZREO) {
                adapter!!.setNewData(data.data)
                setAdapterLoad(data.data.size)
            }
        } else if (item == int_ONE) {
            val data = gson!!.fromJson(result, CurrenBalanceBean.MainData::class.java)
            // A load-more reply with no list, or an empty one, ends paging.
            if (data.data == null) {
                adapter!!.loadMoreEnd()
                return
            }
            if (data.data.size > int_ZREO) {
                adapter!!.addData(data.data)
                setAdapterLoad(data.data.size)
            } else {
                adapter!!.loadMoreEnd()
            }
        }
    }

    // A page shorter than int_TEN rows, the LIMIT sent in setHttp, counts as the last page and
    // stops further load-more calls; a full page leaves load-more on.
    fun setAdapterLoad(item: Int) {
        if (item < int_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }

    override fun initView() {
        typeShopOrSupplier = intent.getIntExtra(STR_SHOPORSUPPLIER, int_ZREO)
        cashableBalance = intent.getStringExtra(STR_PRICE)
        titleBar_titleId.text = "当前余额"
        adapter = CurrentBalanceAdapter()
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        tv_price.text = cashableBalance
        presenter = APINewInfoPresenter(this, this)
        setHttp(int_ZREO)
        // The dialog is dismissed by onMsgResult or onFail, whichever answers.
        super.setShowProgress()
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // pager is raised only when the delayed request actually runs, 600 ms after the list
            // end is reached.
            Handler().postDelayed({
                ++pager
                setHttp(int_ONE)
            }, 600)
        }, recyclerview)
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipefresh!!.setOnRefreshListener {
            Handler().postDelayed({
                // Numbering restarts so the next load-more asks for the page after the first
                // again.
                pager = int_ONE
                setHttp(int_ZREO)
            }, 600)
        }
    }

    fun setHttp(resultItem: Int) {
        val map = HashMap<String, String>()
        map.put(PAGE, pager.toString() + "")
        // The page size must stay equal to the threshold in setAdapterLoad, or paging ends early
        // or never.
        map.put(LIMIT, int_TEN.toString() + "")
        presenter!!.doOldHttp(this, UrlUtil.STR_ORDER_LIST_ORDERAMOUNTLIST, map, resultItem)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.tv_consumption -> {
                // Returns RESULT_OK with no data to whoever started this screen.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.tv_cash -> {
                val intent = Intent(this, WithdrawActivity::class.java)
                intent.putExtra(STR_SHOPORSUPPLIER, typeShopOrSupplier)
                intent.putExtra(STR_PRICE, cashableBalance)
                startActivity(intent)
            }
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_current_balance
    }
}
