/*
 * Loads the coupons of one flag through CouponFragmentPresenter into a CouponListAdpter, with pull
 * to refresh and load more. sendHttp is the only place requests are made. Item 0 resets pager and
 * starts over, while item 1 sends the page that the load more listener has already raised. The
 * same item comes back to onMsgResult, which uses it to choose between replacing the list and
 * appending to it.
 */
package com.quasatro.youbo.ui.mine.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CouponListAdpter
import com.quasatro.youbo.model.CouponListBean
import com.quasatro.youbo.presenter.CouponFragmentPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemView

/**
 * One tab of "my coupons" (flag 1 unused, 2 expired): the user's coupons of that kind, a page at a time.
 */
class CouponFragment : BaseLazyFragment(), IReturnItemView {
    var noDataView: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var flag = int_ONE
    var pager = int_ONE
    var presenter: CouponFragmentPresenter? = null
    var adapter: CouponListAdpter? = null

    override fun onClick(v: View?) {
    }

    override fun initView() {
    }

    override fun onInvisible() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    /** Asks for the list again: [item] 0 from the first page (refresh), 1 the next page. */
    fun sendHttp(item: Int) {
        // Calls made before initData creates the presenter do nothing.
        if (presenter == null) return
        // Item 0 always starts from page 1, so callers that refresh need not reset pager
        // themselves.
        if (item == int_ZREO) pager = int_ONE
        val map = HashMap<String, String>()
        map[STR_ACT] = "bonus_list"
        map[STR_TYPE] = flag.toString()
        map[PAGE] = pager.toString()
        presenter!!.doHttp(activity!!, map, item)
    }

    override fun onMsgResult(item: Int, result: String) {
        swipeRefreshLayout!!.isRefreshing = false
        // A null parse result or missing data counts as an empty page.
        val list = gson.fromJson(result, CouponListBean.MainData::class.java)?.data ?: ArrayList()
        if (item == int_ZREO) {
            // The empty view is decided only on refresh, so an empty later page leaves the list
            // shown.
            noDataView!!.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            swipeRefreshLayout!!.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            adapter!!.setNewData(list)
        } else {
            adapter!!.addData(list)
        }
        // Fewer than ten coupons means there are no more pages; for example, 4 ends loading more,
        // while exactly 10 allows another request.
        if (list.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun initData() {
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        // getInt gives 0 if the flag argument is missing, and the adapter gets the same flag.
        flag = arguments!!.getInt(STR_FLAG)
        adapter = CouponListAdpter(flag)
        recyclerView!!.adapter = adapter
        presenter = CouponFragmentPresenter(this, activity!!)
        sendHttp(int_ZREO)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        // No pager reset is needed here because sendHttp(0) does it.
        swipeRefreshLayout!!.setOnRefreshListener { sendHttp(int_ZREO) }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Raised before sendHttp(1), which sends the current pager.
            pager++
            sendHttp(int_ONE)
        }, recyclerView)
    }

    companion object {
        fun newInstance(flag: Int): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            bundle.putInt("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }
}
