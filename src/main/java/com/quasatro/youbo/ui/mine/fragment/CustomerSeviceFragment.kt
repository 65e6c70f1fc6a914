/*
 * Shows the after-sale orders of one status as a paged list. initData wires the views, the adapter
 * and the presenter, then asks for page pager. Pull-to-refresh resets pager and asks again, and
 * the adapter's load-more listener advances it. The presenter answers through onMsgRefresh, which
 * replaces the list, or onMsgLoad, which appends to it, and each uses the page's size to decide
 * whether more pages may follow. Tapping a row starts CustomerServiceDetailActivity with that
 * order's back_id and shipping_status.
 */
package com.quasatro.youbo.ui.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CustomerServiceAdapter
import com.quasatro.youbo.model.CustomerSeviceBean
import com.quasatro.youbo.presenter.CustomerSevicePresenter
import com.quasatro.youbo.ui.mine.activity.CustomerServiceDetailActivity
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshHttpView

/**
 * One tab of "my after-sales": the after-sale orders of one status (0 all, 1 returns, 2 refunded, 3 closed), a page
 * at a time; a row opens its detail.
 */
class CustomerSeviceFragment : BaseLazyFragment(), IRefreshHttpView {
    var noDataView: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    /**
     * Filter sent with every request; initData replaces it with the value from the arguments.
     */
    var status = int_ZREO
    /**
     * Page number for the next request: starts at int_ONE, goes back to int_ONE on refresh and is
     * incremented before each load-more.
     */
    var pager = int_ONE
    var presenter: CustomerSevicePresenter? = null
    var adapter: CustomerServiceAdapter? = null

    override fun onClick(v: View?) {
    }

    override fun initView() {
    }

    override fun onInvisible() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    /**
     * Replaces the list with the first page. An empty or missing list shows noDataView in place of
     * the list and clears the adapter. A page with fewer than int_TEN rows, or no list at all,
     * ends load-more; a full page lets the adapter ask for the next one.
     */
    override fun onMsgRefresh(result: String) {
        swipeRefreshLayout!!.isRefreshing = false
        val data = gson.fromJson(result, CustomerSeviceBean.MainData::class.java)
        val list = data?.data
        if (list == null || list.isEmpty()) {
            noDataView!!.visibility = View.VISIBLE
            swipeRefreshLayout!!.visibility = View.GONE
            adapter!!.setNewData(ArrayList())
        } else {
            noDataView!!.visibility = View.GONE
            swipeRefreshLayout!!.visibility = View.VISIBLE
            adapter!!.setNewData(list)
        }
        if (list == null || list.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    /**
     * Appends the next page. If the response has no list, load-more ends and nothing is added. An
     * empty list adds nothing and, being shorter than int_TEN, also ends load-more.
     */
    override fun onMsgLoad(result: String) {
        val list = gson.fromJson(result, CustomerSeviceBean.MainData::class.java)?.data
        if (list == null) {
            adapter!!.loadMoreEnd()
            return
        }
        adapter!!.addData(list)
        if (list.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun initData() {
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        status = arguments!!.getInt(STR_FLAG)
        adapter = CustomerServiceAdapter()
        recyclerView!!.adapter = adapter
        presenter = CustomerSevicePresenter(this, activity!!)
        // The first request goes out here with the starting page.
        presenter!!.doRefresh(activity!!, status, pager)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipeRefreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            presenter!!.doRefresh(activity!!, status, pager)
        }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The counter moves before the request, so doLoad asks for the page after the last one
            // shown.
            pager++
            presenter!!.doLoad(activity!!, status, pager)
        }, recyclerView)
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            val order = adapter.data[i] as CustomerSeviceBean.Order
            val intent = Intent(context, CustomerServiceDetailActivity::class.java)
            intent.putExtra(STR_BACK_ID, order.back_id)
            intent.putExtra(STR_SHIPPING_STATUS, order.shipping_status)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Builds the tab for one status, stored in the arguments under the key "flag".
         */
        fun newInstance(status: Int): CustomerSeviceFragment {
            val fragment = CustomerSeviceFragment()
            val bundle = Bundle()
            bundle.putInt("flag", status)
            fragment.arguments = bundle
            return fragment
        }
    }
}
