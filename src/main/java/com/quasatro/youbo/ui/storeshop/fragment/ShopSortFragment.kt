package com.quasatro.youbo.ui.storeshop.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ShopManagerBrandAdapter
import com.quasatro.youbo.adapter.ShopMenagerSingleAdapter
import com.quasatro.youbo.model.ShopManaGerBrandBean
import com.quasatro.youbo.model.ShopManagerSingleBean
import com.quasatro.youbo.presenter.ShopSortPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemView

/**
 * A tab of the shop's goods management: flag 1 the shop's single goods, flag 2 its brands, a page at a time.
 */
class ShopSortFragment : BaseLazyFragment(), IReturnItemView {
    var noDataView: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var flag = int_ONE
    var shopId = ""
    var pager = int_ONE
    var presenter: ShopSortPresenter? = null
    var singleAdapter: ShopMenagerSingleAdapter? = null
    var brandAdapter: ShopManagerBrandAdapter? = null

    override fun onClick(v: View?) {
    }

    override fun initView() {
    }

    override fun onInvisible() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    /** Requests page [pager]: the first page (refresh) when [load] is false. */
    private fun sendHttp(load: Boolean) {
        val map = HashMap<String, String>()
        map[STR_SHOP_ID] = shopId
        map[PAGE] = pager.toString()
        val item = if (flag == int_ONE) int_ZREO else int_TWO
        presenter!!.doHttp(activity!!, map, if (load) item + int_ONE else item)
    }

    override fun onMsgResult(item: Int, result: String) {
        swipeRefreshLayout!!.isRefreshing = false
        val adapter: BaseQuickAdapter<*, *>
        val size: Int
        if (flag == int_ONE) {
            val list = gson.fromJson(result, ShopManagerSingleBean.MainData::class.java)?.data ?: ArrayList()
            if (item == int_ZREO) singleAdapter!!.setNewData(list) else singleAdapter!!.addData(list)
            adapter = singleAdapter!!
            size = list.size
        } else {
            val list = gson.fromJson(result, ShopManaGerBrandBean.MainData::class.java)?.data?.brandList ?: ArrayList()
            if (item == int_TWO) brandAdapter!!.setNewData(list) else brandAdapter!!.addData(list)
            adapter = brandAdapter!!
            size = list.size
        }
        val empty = adapter.data.isEmpty()
        noDataView!!.visibility = if (empty) View.VISIBLE else View.GONE
        swipeRefreshLayout!!.visibility = if (empty) View.GONE else View.VISIBLE
        if (size < int_TEN) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    override fun initData() {
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        flag = arguments!!.getInt(STR_FLAG)
        shopId = arguments!!.getString(STR_SHOP_ID) ?: ""
        val adapter: BaseQuickAdapter<*, *>
        if (flag == int_ONE) {
            singleAdapter = ShopMenagerSingleAdapter()
            adapter = singleAdapter!!
        } else {
            brandAdapter = ShopManagerBrandAdapter()
            adapter = brandAdapter!!
        }
        recyclerView!!.adapter = adapter
        presenter = ShopSortPresenter(this, activity!!)
        sendHttp(false)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipeRefreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            sendHttp(false)
        }
        adapter.setLoadMoreView(CustomLoadMoreView())
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pager++
            sendHttp(true)
        }, recyclerView)
    }

    companion object {
        fun newInstance(flag: Int, shopId: String): ShopSortFragment {
            val fragment = ShopSortFragment()
            val bundle = Bundle()
            bundle.putInt("flag", flag)
            bundle.putString("shop_id", shopId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
