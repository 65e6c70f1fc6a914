/*
 * Lazily loaded screen that fetches one finance list from OAMainPresenter and shows it in a
 * RecyclerView. initData runs the steps in order: ViewInite binds the views and adapter,
 * getStateBar sizes the top spacer to the status bar height, then the request is sent with the
 * user id read through mPreferenceDelegates. The presenter calls back onMsgResult with item
 * int_ZREO. That call replaces the adapter's data only when the list is non-empty.
 */
package com.quasatro.youbo.ui.storeshop.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.OAFinanceAdapter
import com.quasatro.youbo.model.OAFinanceBean
import com.quasatro.youbo.presenter.OAMainPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.view.IReturnFailHttpView

class OAFinanceFragment : BaseLazyFragment(), IReturnFailHttpView{
    var presenter: HttpItemPresenter?=null
    var adapter: OAFinanceAdapter ?= null
    var swipefresh: SwipeRefreshLayout?=null
    var recyclerView: RecyclerView?=null
    var view_appbar: TextView?=null

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_oa_finance
    }

    override fun initView() {
    }

    override fun initData() {
        // Must run before getStateBar and the request, because both view_appbar and adapter are
        // assigned here.
        ViewInite()
        getStateBar()
        presenter = OAMainPresenter(this,activity!!)
        // The user id is read through a property delegate keyed by STR_UID.
        var uid by mPreferenceDelegates.preference(activity!!, STR_UID, "")
        val map = HashMap<String, String>()
        map.put(STR_ACT, STR_FINANCE_MANAGE)
        map.put(STR_USER_ID, uid)
        // int_ZREO is the item code that onMsgResult checks before parsing.
        presenter!!.doHttp(activity!!,map,int_ZREO)


    }

    private fun ViewInite() {
        mRootView!!.findViewById<TextView>(R.id.titleBar_titleId).text = "财务详情"
        adapter = OAFinanceAdapter()
        view_appbar = mRootView!!.findViewById<TextView>(R.id.view_appbar)
        // Clicks on the title bar's left area go to onClick, which finishes the host activity.
        mRootView!!.findViewById<RelativeLayout>(R.id.titleBar_leftId).setOnClickListener(this)
        recyclerView = mRootView!!.findViewById<RecyclerView>(R.id.recyclerView)
        swipefresh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swipefresh)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = adapter


    }

    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO){
            val oaFinanceBean = gson.fromJson(result,OAFinanceBean.MainData::class.java)
            // An empty list leaves the adapter's current rows unchanged.
            if (oaFinanceBean.data.size > int_ZREO){
                adapter!!.setNewData(oaFinanceBean.data)
            }
        }
    }

    override fun onFail(item: Int, result: String) {

    }

    override fun onClick(v: View?) {
        when (v!!.id){
            R.id.titleBar_leftId->{
                activity!!.finish()
            }
        }
    }
    private var appbarHight : Int = 0
    /**
     * Fallback height in pixels, kept if the platform status_bar_height dimension cannot be found.
     */
    private var result = 60
    fun getStateBar() {
        // getIdentifier returns 0 when no resource matches, which the check below relies on.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId) //获取状态高度

        }
        // Setting the spacer's height to the status bar height pushes the content below the status
        // bar.
        val params = view_appbar!!.getLayoutParams()
        params.height = result
        appbarHight = result
        view_appbar!!.setLayoutParams(params)
    }

    override fun onInvisible() {

    }
}
