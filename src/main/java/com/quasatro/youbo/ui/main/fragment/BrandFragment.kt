/*
 * Shows brand groups in a TimeBrandAdpter fed by BrandPresenter. doRefresh answers in
 * onMsgRefresh, which replaces the list, and doLoad answers in onMsgLoad, which appends to it;
 * both report failures to onFail. pager holds the page last asked for and is passed to each call.
 */
package com.quasatro.youbo.ui.main.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.TimeBrandAdpter
import com.quasatro.youbo.model.ShouyeRobNewBean
import com.quasatro.youbo.presenter.BrandPresenter
import com.quasatro.youbo.ui.main.activity.BrandActivity
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshFailHttpView

/**
 * The home page's brand group tab (品牌团): each brand's picture over a row of its goods, a page at a
 * time; the picture opens the brand, a goods its detail page.
 */
class BrandFragment : BaseLazyFragment(), IRefreshFailHttpView {
    private var pager = int_ONE
    private var refreshLayout: SwipeRefreshLayout? = null
    private var adapter: TimeBrandAdpter? = null
    private var presenter: BrandPresenter? = null

    override fun getMContentLayoutResoureId(): Int = R.layout.fragment_normal_list

    override fun initView() {}

    override fun initData() {
        refreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        val list = mRootView!!.findViewById<RecyclerView>(R.id.fragmentNormalListRecycleView)
        adapter = TimeBrandAdpter()
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        presenter = BrandPresenter(this, activity!!)
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Raised before doLoad so the request asks for the next page.
            pager += 1
            presenter!!.doLoad(activity!!, "", pager)
        }, list)
        // A click on a child view of a row opens BrandActivity with that row's brand_id, taken
        // from the adapter's data at that position.
        adapter!!.setOnItemChildClickListener { _, _, position ->
            val intent = Intent(activity, BrandActivity::class.java)
            intent.putExtra(STR_BRAND_ID, adapter!!.data[position].brand_id)
            startActivity(intent)
        }
        refreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            presenter!!.doRefresh(activity!!, "", pager)
        }
        // The first load goes through doRefresh, so its result replaces the list rather than
        // appending to it.
        presenter!!.doRefresh(activity!!, "", pager)
    }

    override fun onMsgRefresh(result: String) {
        refreshLayout!!.isRefreshing = false
        adapter!!.setNewData(gson.fromJson(result, ShouyeRobNewBean.BrandMainData::class.java).data)
    }

    override fun onMsgLoad(result: String) {
        val data = gson.fromJson(result, ShouyeRobNewBean.BrandMainData::class.java).data
        // Loading more stops only on an empty page, not on a short one.
        if (data.isEmpty()) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.addData(data)
            adapter!!.loadMoreComplete()
        }
    }

    override fun onFail(result: String) {
        refreshLayout!!.isRefreshing = false
        // A failed load returns pager to the page last loaded, so scrolling again asks for the
        // same page; after a failed refresh pager is already 1 and stays there.
        if (pager > int_ONE) pager -= 1
        adapter!!.loadMoreFail()
    }

    override fun onClick(v: View?) {}

    override fun onInvisible() {}
}
