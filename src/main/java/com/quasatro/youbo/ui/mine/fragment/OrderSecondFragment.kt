/*
 * Shows a paged order list backed by OrdersPresenter and a quick adapter with load-more. initData
 * reads the arguments, wires the views and adapter, registers with EventBus and fires the first
 * refresh. The presenter answers through onMsgRefresh, onMsgLoad or onFail. The shared pager field
 * holds the page last requested: refresh and the UpdataOrder event reset it to int_ONE, load-more
 * increments it before asking, and a failed load-more steps it back. The registration made in
 * initData is undone in onDestroy.
 */
package com.quasatro.youbo.ui.mine.fragment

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
import com.quasatro.youbo.adapter.OrdersSecondAdapter
import com.quasatro.youbo.model.OrdersBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.OrdersPresenter
import com.quasatro.youbo.presenter.doPresenter.IOrderPresenter
import com.quasatro.youbo.ui.mine.activity.OrderDetailSecondActivity
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshFailHttpView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSecondFragment : BaseLazyFragment(), IRefreshFailHttpView {
    override fun onClick(v: View?) {
    }

    override fun initView() {
    }

    override fun onInvisible() {
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    var noDataView: LinearLayout? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var isType: Boolean = false
    var isMyorder: Boolean = false

    var flag = int_ZREO
    var pager = int_ONE
    var presenter: IOrderPresenter? = null

    var adapter: OrdersSecondAdapter? = null

    override fun onMsgRefresh(result: String) {    //刷新
        setDissProgress()
        swipeRefreshLayout!!.isRefreshing = false
        val data = gson.fromJson(result, OrdersBean.MainData::class.java)
        // An empty or missing orderList swaps the list out for the no-data view instead of showing
        // an empty list.
        if (data.data == null || data.data.orderList == null || data.data.orderList.isEmpty()) {
            noDataView!!.visibility = View.VISIBLE
            swipeRefreshLayout!!.visibility = View.GONE
        } else {
            noDataView!!.visibility = View.GONE
            swipeRefreshLayout!!.visibility = View.VISIBLE
            adapter!!.setNewData(data.data.orderList)
        }
        // A page shorter than int_TEN items is treated as the last one; loadMoreEnd stops further
        // load-more callbacks.
        if (data.data == null || data.data.orderList == null || data.data.orderList.size < int_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }

    override fun onMsgLoad(result: String) {      //加载

        val data = gson.fromJson(result, OrdersBean.MainData::class.java)
        // A missing list ends load-more without appending anything. Otherwise the page is
        // appended: for example, 10 orders keep load-more open, while 4 are still added but end
        // it.
        if (data.data == null || data.data.orderList == null) {
            adapter!!.loadMoreEnd()
            return
        }
        adapter!!.addData(data.data.orderList)
        if (data.data.orderList.size < int_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }

    override fun onFail(result: String) {
        setDissProgress()
        // A failed refresh only stops the spinners and keeps whatever rows are already shown.
        swipeRefreshLayout!!.isRefreshing = false
        // Only a load-more request has advanced pager past int_ONE; refresh resets it first.
        if (pager > int_ONE) {
            // Stepping back makes the next load-more ask for the same page again. For example, a
            // failure on page 3 sets pager to 2, and the retry increments it back to 3.
            pager--
            adapter!!.loadMoreFail()
        }
    }

    override fun initData() {
        // Registration happens here rather than at creation, so onDestroy checks isRegistered
        // before unregistering.
        EventBus.getDefault().register(this)
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        isMyorder = arguments!!.getBoolean(STR_ISMYORDER)
        flag = arguments!!.getInt(STR_FLAG)
        isType = arguments!!.getBoolean(STR_TYPE)

        adapter = OrdersSecondAdapter(flag, isType, activity!!)
        recyclerView!!.adapter = adapter
        presenter = OrdersPresenter(this, isType, activity!!)
        // Every request passes flag - int_ONE together with pager; refresh, load-more and the
        // event handler all use the same value.
        presenter!!.doRefresh(activity!!, flag - int_ONE, pager)
        // The progress shown here is dismissed in onMsgRefresh or onFail. Pull-to-refresh and the
        // event handler do not show it.
        setShowProgress()
        ////下拉刷新
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipeRefreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            presenter!!.doRefresh(activity!!, flag - int_ONE, pager)
        }
        //加载
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // pager is advanced before the request is made, which is why onFail decrements it.
            pager++
            presenter!!.doLoad(activity!!, flag - int_ONE, pager)
        }, recyclerView)
        // Opens the detail screen for the tapped row, passing the flag and type this list was
        // built with plus that row's order_id.
        adapter!!.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            val intent = Intent(context, OrderDetailSecondActivity::class.java)
            intent.putExtra(STR_FLAG, flag)
            intent.putExtra(STR_TYPE, isType)
            intent.putExtra(STR_ORDER_ID, (adapter.data[i] as OrdersBean.Order).order_id)
            startActivity(intent)
        }
    }

    /**
     * Delivered on the main thread, so the refresh callbacks can touch views. Any UserEnum other
     * than UpdataOrder is ignored, and a matching one reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(ue: UserEnum) {
        if (ue == UserEnum.UpdataOrder) {
            pager = int_ONE
            presenter!!.doRefresh(activity!!, flag - int_ONE, pager)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {

        /**
         * initData reads these arguments back through STR_FLAG and STR_TYPE, so the literal keys
         * "flag" and "type" must match those constants.
         */
        fun newInstance(itemtype: Int, istype: Boolean): OrderSecondFragment {
            val agentsFragment = OrderSecondFragment()
            val agentsBundle = Bundle()
            agentsBundle.putInt("flag", itemtype)
            agentsBundle.putBoolean("type", istype)
            agentsFragment.arguments = agentsBundle
            return agentsFragment
        }
    }

}
