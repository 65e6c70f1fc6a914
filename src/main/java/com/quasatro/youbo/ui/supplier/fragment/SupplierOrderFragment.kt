/*
 * Shows one status tab of a supplier's orders as a paged list with pull-to-refresh and load-more.
 * initData reads the tab from the arguments, wires the adapter and presenter, and sends the first
 * request. Refresh, the upDataShop event and load-more all go through setListHttp. The presenter
 * answers in onMsgResult or onFail with the same request code: int_ZREO replaces the list and
 * int_ONE appends to it. lastId is the shared paging cursor; it is cleared for a fresh list and
 * set to the last order's id after each non-empty page.
 */
package com.quasatro.youbo.ui.supplier.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SupplierOrdersAdapter
import com.quasatro.youbo.model.SuppplierOrderBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.supplier.activity.SupplierOrderInfoActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplierOrderFragment : BaseLazyFragment(), IReturnFailHttpView {

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var presenter: APINewPresenter

    /**
     * Tab index read from the arguments; setListHttp needs it in 1..5, or the status lookup goes
     * out of bounds.
     */
    var flag = int_ZREO
    // The composite order status of each tab (R.array.my_orders, the buyer's order tabs and codes)
    val arrayOrderStatus = arrayListOf("911", "100", "101", "105", "102")
    var isType = false

    lateinit var adapter: SupplierOrdersAdapter
    var isMyorder = false
    lateinit var noDataView: LinearLayout
    /**
     * Paging cursor sent as STR_LAST_ID; an empty value means start from the first page.
     */
    var lastId = ""
    /**
     * The request code picks the branch; any other code, and any response whose code is not
     * code_New_OK, changes nothing on screen.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            setDissProgress()
            swipeRefreshLayout.isRefreshing = false
            val Evtenty = gson.fromJson(result, SuppplierOrderBean.MainData::class.java)
            if (Evtenty.code == code_New_OK) {
                // A null data block shows the empty view but leaves the list's visibility as it
                // is.
                if (Evtenty.data == null) {
                    noDataView.visibility = View.VISIBLE
                } else {
                    val data = Evtenty.data
                    if (data != null) {
                        if (data.orderList != null && data.orderList.size > int_ZREO) {
                            // Keep the last order's id so the next load-more continues after it.
                            lastId = data.orderList.last().order_id
                            noDataView.visibility = View.GONE
                            swipeRefreshLayout.visibility = View.VISIBLE
                            adapter.setNewData(Evtenty.data!!.orderList)
                            adapter.setChangeLoad(Evtenty.data!!.orderList)
                        } else {
                            noDataView.visibility = View.VISIBLE
                            swipeRefreshLayout.visibility = View.GONE
                        }
                    }
                }
            }
        } else if (item == int_ONE) {
            val mainData = gson.fromJson(result, SuppplierOrderBean.MainData::class.java)
            if (mainData.code == code_New_OK) {
                if (mainData.data == null) {
                    // No data on a load-more means there are no more pages, so the footer stops
                    // asking.
                    adapter.loadMoreEnd()
                    return
                }
                val orderList = mainData.data!!.orderList
                if (orderList != null) {
                    // The isNotEmpty check is needed because last() throws on an empty list; an
                    // empty page still reaches addData and leaves lastId unchanged.
                    if (orderList.isNotEmpty()) lastId = orderList.last().order_id
                    adapter.addData(orderList)
                    adapter.setChangeLoad(mainData.data!!.orderList)
                }
            }
        } else if (item == int_TWO) {

        }
    }

    /**
     * Progress and refresh are cleared for any failed request, but only a failed load-more is
     * reported to the adapter's footer.
     */
    override fun onFail(item: Int, result: String) {
        setDissProgress()
        swipeRefreshLayout.isRefreshing = false
        if (item == int_ONE) adapter.loadMoreFail()
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    override fun initData() {
        lastId = ""
        // Registered here and unregistered in onDestroy, so events only arrive while the fragment
        // exists.
        EventBus.getDefault().register(this)
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView) as LinearLayout
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout) as SwipeRefreshLayout
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerview) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // A missing arguments bundle throws here.
        isMyorder = arguments!!.getBoolean(STR_ISMYORDER)
        flag = arguments!!.getInt(STR_FLAG)
        isType = arguments!!.getBoolean(STR_TYPE)
        adapter = SupplierOrdersAdapter(flag, activity as Activity)
        recyclerView.adapter = adapter
        presenter = APINewPresenter(this, activity as Activity)
        setListHttp(int_ZREO)
        setShowProgress()
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Clear the cursor before reloading, or the refresh would fetch the page after the
                // old last order.
                lastId = ""
                setListHttp(int_ZREO)
            }
        })
        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The cursor stays as it is, so this fetches the page after the last loaded order.
                setListHttp(int_ONE)
            }
        }, recyclerView)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Every item is a SuppplierOrderBean.Order; the detail screen is opened with only
                // its order_id.
                val order = adapter.getItem(i) as SuppplierOrderBean.Order
                val intent = Intent(activity as Context, SupplierOrderInfoActivity::class.java)
                intent.putExtra(STR_ORDER_ID, order.order_id)
                startActivity(intent)
            }
        })
    }

    private fun setListHttp(item: Int) {
        val maps = HashMap<String, String>()
        // the order status filter is picked by the tab flag (1-based)
        maps[STR_COMPOSITE_STATUS] = arrayOrderStatus[flag - int_ONE]
        // With no cursor the request carries no STR_LAST_ID at all.
        if (!strUtils.isEmpty(lastId)) maps[STR_LAST_ID] = lastId
        // The item code is passed through so the callback knows whether to replace or append.
        presenter.doHttp(activity as Activity, UrlUtil.URL_SUP_ORDER_LIST, maps, item)
    }

    override fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps the unregister call from running for a subscriber that is
        // not registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        // Only upDataShop triggers a reload, which starts again from the first page.
        if (ue == UserEnum.upDataShop) {
            lastId = ""
            setListHttp(int_ZREO)
        }
    }

    override fun onInvisible() {
    }

    override fun onClick(v: View?) {
    }

    companion object {
        /**
         * itemtype is stored under "flag" and istype under "type"; the tab index must be 1..5 for
         * setListHttp.
         */
        fun newInstance(itemtype: Int, istype: Boolean): SupplierOrderFragment {
            val mFragment = SupplierOrderFragment()
            val mBundle = Bundle()
            mBundle.putInt("flag", itemtype)
            mBundle.putBoolean("type", istype)
            mFragment.arguments = mBundle
            return mFragment
        }
    }
}
