/*
 * Loads one fans list through BabyFansPresenter into a BabysAdapter, with pull to refresh and load
 * more. initData finds the views, reads the type argument and sends the first request. sendHttp
 * sends whatever pager holds. The position it passes (0 for refresh, 1 for the next page) comes
 * back in onMsgResult or onFail, which use it to choose between replacing the data, appending to
 * it and stepping the page back.
 */
package com.quasatro.youbo.ui.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.BabysAdapter
import com.quasatro.youbo.model.BabyBean
import com.quasatro.youbo.presenter.BabyFansPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemFailView

/**
 * A tab of the fans screen: the fans of one type ("2" all, "1" shop owners, "0" VIPs), a page at a time.
 */
class BabysFragment : BaseLazyFragment(), IReturnItemFailView {
    var noDataView: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var type = ""
    /**
     * This is the page number sent with each request; it starts at 1 and goes back to 1 on
     * refresh.
     */
    var pager = int_ONE
    var presenter: BabyFansPresenter? = null
    var adapter: BabysAdapter? = null

    override fun onClick(v: View?) {
    }

    override fun initView() {
    }

    override fun onInvisible() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    private fun sendHttp(item: Int) {
        val map = HashMap<String, String>()
        map[STR_TYPE] = type
        map[PAGE] = pager.toString()
        presenter!!.doHttp(activity!!, map, item)
    }

    override fun onMsgResult(position: Int, result: String) {
        swipeRefreshLayout!!.isRefreshing = false
        // A null parse result or missing data is handled as an empty page.
        val list = gson.fromJson(result, BabyBean.MainData::class.java)?.data ?: ArrayList()
        if (position == int_ZREO) adapter!!.setNewData(list) else adapter!!.addData(list)
        // Emptiness is checked on the adapter's whole list after the update, so an empty later
        // page keeps the list shown.
        val empty = adapter!!.data.isEmpty()
        noDataView!!.visibility = if (empty) View.VISIBLE else View.GONE
        swipeRefreshLayout!!.visibility = if (empty) View.GONE else View.VISIBLE
        // A page shorter than ten items ends loading more; for example, 7 items end it, while 10
        // let the next page load.
        if (list.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun onFail(position: Int, result: String) {
        swipeRefreshLayout!!.isRefreshing = false
        // Only a failed next page steps pager back, so the next scroll asks for the same page
        // again; for example, a failed page 3 leaves pager at 2.
        if (position == int_ONE && pager > int_ONE) pager--
        adapter!!.loadMoreFail()
    }

    override fun initData() {
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        type = arguments!!.getString(STR_TYPE) ?: ""
        adapter = BabysAdapter()
        recyclerView!!.adapter = adapter
        presenter = BabyFansPresenter(this, activity!!)
        sendHttp(int_ZREO)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipeRefreshLayout!!.setOnRefreshListener {
            // Refresh starts again from page 1, and its result replaces the data.
            pager = int_ONE
            sendHttp(int_ZREO)
        }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // pager is raised before sendHttp because the request carries the current pager.
            pager++
            sendHttp(int_ONE)
        }, recyclerView)
    }

    companion object {
        fun newInstance(type: String): BabysFragment {
            val fragment = BabysFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
