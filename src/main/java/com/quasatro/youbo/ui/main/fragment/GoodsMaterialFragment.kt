/*
 * Pages through one goods' material posts, using GoodsMaterialPresenter and an
 * OfficialMaterialAdapter that is given the goods and the type. Each request map is built by
 * httpMap from the current goods_id, type and pager. The first load and refresh pass 0 as the last
 * argument, and load more passes 1. Results come back to onMsgRefresh, which replaces the list, or
 * to onMsgLoad, which appends to it, and failures to onFail.
 */
package com.quasatro.youbo.ui.main.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OfficialMaterialAdapter
import com.quasatro.youbo.model.OfficialMaterialBean
import com.quasatro.youbo.presenter.GoodsMaterialPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshFailHttpView

/**
 * A goods' material posts, the official ones (type 1) or the user's own (type 2), a page at a time:
 * pull to refresh, and the next page when the list reaches its end.
 */
class GoodsMaterialFragment : BaseLazyFragment(), IRefreshFailHttpView {
    private var type = int_ONE
    private var goods_id = ""
    private var pager = int_ONE
    private var refreshLayout: SwipeRefreshLayout? = null
    private var adapter: OfficialMaterialAdapter? = null
    private var presenter: GoodsMaterialPresenter? = null

    override fun getMContentLayoutResoureId(): Int = R.layout.fragment_normal_list

    override fun initView() {}

    override fun initData() {
        // getInt gives 0 when the type key is missing.
        type = arguments!!.getInt(STR_TYPE)
        goods_id = arguments!!.getString(STR_GOODS_ID) ?: ""
        refreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        val list = mRootView!!.findViewById<RecyclerView>(R.id.fragmentNormalListRecycleView)
        adapter = OfficialMaterialAdapter(activity!!, goods_id, type)
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        presenter = GoodsMaterialPresenter(this, activity!!, activity!!)
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Raised before the request, because httpMap reads pager at the moment it is called.
            pager += 1
            presenter!!.doHttp(activity!!, httpMap(), int_ONE)
        }, list)
        refreshLayout!!.setOnRefreshListener {
            // Refresh goes back to page 1 before the map is built.
            pager = int_ONE
            presenter!!.doHttp(activity!!, httpMap(), int_ZREO)
        }
        presenter!!.doHttp(activity!!, httpMap(), int_ZREO)
    }

    /**
     * A new map is built for each call, so it carries the page at that moment; for example, after
     * two loads more it sends page 3.
     */
    private fun httpMap(): Map<String, String> =
            mapOf(STR_GOODS_ID to goods_id, STR_TYPE to type.toString(), PAGE to pager.toString())

    override fun onMsgRefresh(result: String) {
        refreshLayout!!.isRefreshing = false
        adapter!!.setNewData(gson.fromJson(result, OfficialMaterialBean.MainData::class.java).data)
    }

    override fun onMsgLoad(result: String) {
        val data = gson.fromJson(result, OfficialMaterialBean.MainData::class.java).data
        // An empty page ends loading more; any non-empty page, however short, lets the list ask
        // again.
        if (data.isEmpty()) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.addData(data)
            adapter!!.loadMoreComplete()
        }
    }

    override fun onFail(result: String) {
        refreshLayout!!.isRefreshing = false
        // Steps pager back after a failure so the retry asks for the same page; pager never drops
        // below 1.
        if (pager > int_ONE) pager -= 1
        adapter!!.loadMoreFail()
    }

    override fun onClick(v: View?) {}

    override fun onInvisible() {}

    companion object {
        /** flag: where the goods page was opened from, kept in the arguments beside the goods. */
        fun newInstance(type: Int, goods_id: String, flag: Int): GoodsMaterialFragment {
            val fragment = GoodsMaterialFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("goods_id", goods_id)
            bundle.putInt("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }
}
