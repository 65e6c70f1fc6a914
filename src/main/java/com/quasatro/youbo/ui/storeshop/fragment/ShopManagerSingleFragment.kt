/*
 * Lists one shop's goods as a paged list. initData reads shopId from the arguments, wires the
 * views and the adapter and requests the first page through sendHttp. Pull-to-refresh resets pager
 * and requests again, and load-more increments pager first. Replies come back through
 * onMsgRefresh, which replaces the list, or onMsgLoad, which appends to it; a page shorter than
 * int_TEN ends load-more. Tapping a row opens GoodsDetailInfoActivity for that row's goods_id.
 */
package com.quasatro.youbo.ui.storeshop.fragment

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
import com.quasatro.youbo.adapter.ShopMenagerSingleAdapter
import com.quasatro.youbo.model.ShopManagerSingleBean
import com.quasatro.youbo.presenter.ShopManagerSinglePresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshHttpView

/**
 * The shop manager's single goods tab: the shop's goods a page at a time; a row opens the goods.
 */
class ShopManagerSingleFragment : BaseLazyFragment(), IRefreshHttpView {
    var noDataView: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    /**
     * Sent with every request; empty when the arguments lack it.
     */
    var shopId = ""
    /**
     * Starts at int_ONE, goes back to int_ONE on refresh and is incremented before each load-more
     * request.
     */
    var pager = int_ONE
    var presenter: ShopManagerSinglePresenter? = null
    var adapter: ShopMenagerSingleAdapter? = null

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
     * Each request carries the shop id and the current page. item is passed to the presenter
     * unchanged: int_ZREO for the first load and refresh, int_ONE for load-more.
     */
    private fun sendHttp(item: Int) {
        val map = HashMap<String, String>()
        map[STR_SHOP_ID] = shopId
        map[PAGE] = pager.toString()
        presenter!!.doHttp(activity!!, map, item)
    }

    override fun onMsgRefresh(result: String) {
        swipeRefreshLayout!!.isRefreshing = false
        // A missing list counts as empty, which shows noDataView in place of the list and ends
        // load-more.
        val list = gson.fromJson(result, ShopManagerSingleBean.MainData::class.java)?.data ?: ArrayList()
        noDataView!!.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        swipeRefreshLayout!!.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        adapter!!.setNewData(list)
        if (list.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun onMsgLoad(result: String) {
        // An empty or missing page adds nothing and ends load-more.
        val list = gson.fromJson(result, ShopManagerSingleBean.MainData::class.java)?.data ?: ArrayList()
        adapter!!.addData(list)
        if (list.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun initData() {
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        shopId = arguments!!.getString(STR_SHOP_ID) ?: ""
        adapter = ShopMenagerSingleAdapter()
        recyclerView!!.adapter = adapter
        presenter = ShopManagerSinglePresenter(this, activity!!)
        sendHttp(int_ZREO)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipeRefreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            sendHttp(int_ZREO)
        }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Incremented before the request, so the request asks for the page after the last one
            // shown.
            pager++
            sendHttp(int_ONE)
        }, recyclerView)
        adapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            val intent = Intent(context, GoodsDetailInfoActivity::class.java)
            // The cast assumes every row is a ShopManagerSingleBean.SingleGood.
            intent.putExtra(STR_GOODS_ID, (adapter.data[i] as ShopManagerSingleBean.SingleGood).goods_id)
            startActivity(intent)
        }
    }

    companion object {
        /**
         * Stores shopId in the arguments under the key "shop_id".
         */
        fun newInstance(shopId: String): ShopManagerSingleFragment {
            val fragment = ShopManagerSingleFragment()
            val bundle = Bundle()
            bundle.putString("shop_id", shopId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
