/*
 * Loads a list of orders for the user id passed in the fragment's arguments and shows it in a
 * pull-to-refresh list, or shows an empty-state view when there is nothing to show. initData binds
 * the views, reads the arguments, builds the adapter and presenter, then sends the first request.
 * The presenter answers through onMsgResult or onFail with the request code INT_HTTP_ZREO, and
 * both clear the progress dialog and the refresh spinner. A pull-to-refresh sends the same request
 * again, and tapping a row opens SupplierOrderInfoActivity for that order.
 */
package com.quasatro.youbo.ui.supplier.fragment

import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OrderFromShopAdapter
import com.quasatro.youbo.model.OrderFromShopBean
import com.quasatro.youbo.model.SuppplierOrderBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.supplier.activity.SupplierOrderInfoActivity
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

class OrderFromShopFragment : BaseLazyFragment(), IReturnFailHttpView {

    lateinit var noDataView: LinearLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var presenter: APINewPresenter
    /**
     * Holds its initial value only until initData reads STR_FLAG from the arguments and passes it
     * to the adapter.
     */
    var flag: Int = int_ZREO
    var isMyorder: Boolean = false
    var isType: Boolean = false
    lateinit var adapter: OrderFromShopAdapter

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list
    }

    override fun onMsgResult(item: Int, result: String) {
        when (item) {
            INT_HTTP_ZREO -> {
                setDissProgress()
                swipeRefreshLayout.isRefreshing = false

                // Every answer for this request code is parsed as OrderFromShopBean.MainData
                // before its code is checked.
                val data = gson.fromJson(result, OrderFromShopBean.MainData::class.java)
                // Only code_New_OK changes the views; any other code leaves the current list on
                // screen.
                when (data.code) {
                    code_New_OK -> {
                        if (data.data == null) {
                            // Unlike the two empty-list branches below, this one leaves the
                            // refresh layout's visibility unchanged.
                            noDataView.visibility = View.VISIBLE
                        } else {
                            if (data.data!!.orderList == null) {
                                noDataView.visibility = View.VISIBLE
                                swipeRefreshLayout.visibility = View.GONE
                            } else {
                                // A non-empty list replaces the adapter's contents through
                                // setNewData, so a refresh shows only the latest page of data.
                                if (data.data!!.orderList.size > int_ZREO) {
                                    //表示有数据，刷新recyclerView
                                    noDataView.visibility = View.GONE
                                    swipeRefreshLayout.visibility = View.VISIBLE
                                    adapter.setNewData(data.data!!.orderList)
                                } else {
                                    //表示没有数据，显示无数据区域
                                    noDataView.visibility = View.VISIBLE
                                    swipeRefreshLayout.visibility = View.GONE
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Only the spinners are cleared here, so the list and the empty view stay as they were after
     * the last good answer.
     */
    override fun onFail(item: Int, result: String) {
        setDissProgress()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun initData() {
        noDataView = mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        swipeRefreshLayout = mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        recyclerView = mRootView!!.findViewById(R.id.fragmentNormalList_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        // The arguments must already be set, normally through instance(bundle); without them the
        // !! throws here.
        isMyorder = arguments!!.getBoolean(STR_ISMYORDER)
        flag = arguments!!.getInt(STR_FLAG)
        isType = arguments!!.getBoolean(STR_TYPE)



        adapter = OrderFromShopAdapter(flag, activity!!)
        recyclerView.adapter = adapter


        presenter = APINewPresenter(this, activity!!)
        // The request goes out before the progress dialog is shown; either callback hides the
        // dialog again.
        setListHttp()
        setShowProgress()





        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        // Each refresh sends the same request, and the spinner stops only when onMsgResult or
        // onFail runs.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                setListHttp()
            }
        })

        adapter.setOnItemClickListener { adapter, view, i ->
            val order = adapter.getItem(i) as SuppplierOrderBean.Order
            val intent = Intent(activity!!, SupplierOrderInfoActivity::class.java)
            intent.putExtra(STR_ORDER_ID, order.order_id)
            startActivity(intent)
        }
    }

    private fun setListHttp() {
        val map = HashMap<String, String>()
        // The user id stored under STR_F_USER_ID in the arguments is sent as the
        // STR_SEARCH_USER_ID parameter.
        map[STR_SEARCH_USER_ID] = arguments!!.getString(STR_F_USER_ID)
        presenter.doHttp(activity!!, UrlUtil.URL_CHAT_ORDER_FROM_MY_SHOP, map, INT_HTTP_ZREO)
    }

    override fun initView() {

    }

    override fun onInvisible() {

    }

    companion object {
        /**
         * Stores the bundle as the fragment's arguments, which initData and setListHttp read
         * later.
         */
        fun instance(bundle: Bundle): OrderFromShopFragment {
            val fragment = OrderFromShopFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onClick(view: View?) {

    }

}
