/*
 * Shows a paged list of TebiItemBean entries of one type, chosen by the flag argument, with
 * pull-to-refresh and load-more. initData binds the views, builds the adapter and presenter, and
 * sends the first request. senHttp sends the type and current page to the presenter, and
 * onMsgResult handles the JSON reply. The item code sent with each request decides whether the
 * reply replaces the list (INT_ZREO) or is appended to it (INT_ONE). pager is shared by the
 * load-more listener, the refresh listener and senHttp, so it must be set before senHttp reads it.
 */
package com.quasatro.youbo.ui.mine.fragment

import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.TebiAdapter
import com.quasatro.youbo.model.TebiItemBean
import com.quasatro.youbo.presenter.TebiItemPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemView

import java.util.HashMap

class TebiFragment : BaseLazyFragment(), IReturnItemView, ConstantStringUtils {
    /**
     * Parses the reply into TebiItemBean.MainData. item is matched against the request kinds that
     * senHttp is called with, and any other value is ignored.
     */
    override fun onMsgResult(item: Int, result: String) {
        val data = gson.fromJson(result.toString(), TebiItemBean.MainData::class.java)
        if (item == INT_ZREO) {
            // For a refresh reply the spinner is stopped first, whether or not any data came back.
            swipeRefreshLayout!!.isRefreshing = false
            //返回数据不为空
            if (data.data?.tb != null) {
                adapter!!.setNewData(data.data.tb)
                // Load-more state is checked again after the list is replaced, so a short first
                // page ends paging at once.
                setAdapterLoad(data.data.tb.size)
                recyclerView!!.visibility = View.VISIBLE
                linearLayout!!.visibility = View.GONE
            } else {
                recyclerView!!.visibility = View.GONE
                linearLayout!!.visibility = View.VISIBLE
            }
        } else if (item == INT_ONE) {
            val tb = data.data?.tb
            if (tb != null) {
                adapter!!.addData(tb)
                setAdapterLoad(tb.size)
            } else {
                adapter!!.loadMoreEnd()
            }
        }
    }

    /**加载更多判断是否到底*/
    fun setAdapterLoad(item: Int) {
        // A page with fewer than INT_TEN items switches load-more off. A page with INT_TEN or more
        // items leaves it on for the next request.
        if (item < INT_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }

    var recyclerView: RecyclerView? = null
    var textView: TextView? = null
    var linearLayout: LinearLayout? = null
    var presenter: HttpItemPresenter? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * The type sent as STR_TYPE with every request; initData replaces it with the value from the
     * fragment arguments.
     */
    var flag: Int = INT_ONE

    /**
     * The page number sent with each request; load-more increments it and refresh resets it to
     * INT_ONE.
     */
    var pager = INT_ONE

    companion object {
        /**
         * Stores flag in the arguments bundle under the key "flag"; initData reads it back with
         * STR_FLAG.
         */
        fun newInstance(flag: Int): TebiFragment {
            val fragment = TebiFragment()
            val bundle = Bundle()
            bundle.putInt("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }

    var adapter: TebiAdapter? = null

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    override fun initData() {
        // arguments must have been set, as newInstance does, or this line throws.
        flag = arguments!!.getInt(STR_FLAG)
        linearLayout = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        recyclerView = mRootView!!.findViewById(R.id.recylcerview_id)
        textView = mRootView!!.findViewById(R.id.black_view_three_textView)
        textView!!.setText("还没有特币哦")
        presenter = TebiItemPresenter(this, activity!!)
        adapter = TebiAdapter(flag)
        //为了对接loadMore方法
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = adapter
        // The page is advanced before the request, so the reply is appended as the next page.
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pager++
            senHttp(INT_ONE)
        }, recyclerView)
        senHttp(INT_ZREO)
        // Refresh starts again from the first page, and its reply replaces the whole list.
        swipeRefreshLayout!!.setOnRefreshListener { pager = INT_ONE;senHttp(INT_ZREO); }

    }

    /**
     * Builds the request parameters from the current flag and pager. item is passed unchanged to
     * the presenter to label the reply.
     */
    fun senHttp(item: Int) {
        var map: MutableMap<String, String> = HashMap()
        map.put(STR_ACT, STR_TEBI_LIST)
        map.put(STR_TYPE, flag.toString())
        map.put(PAGE, pager.toString())
        presenter!!.doHttp(activity!!, map, item)
    }

    override fun onInvisible() {
    }

    override fun initView() {
    }

    override fun onClick(v: View?) {
    }
}
