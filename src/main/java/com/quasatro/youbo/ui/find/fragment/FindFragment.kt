/*
 * Shows a paged list of found items with pull-to-refresh, load-more and an optional header grid of
 * groups. initData wires the views and adapters, then asks the presenter for page one with a last
 * argument of zero, the same call a swipe refresh makes; load-more passes one instead. Results
 * come back through onMsgRefresh, onMsgLoad or onFail, which all share pager, findAdapter and
 * headView. The header appears only if addHandView ran in initData before a refresh result
 * arrives.
 */
package com.quasatro.youbo.ui.find.fragment

import android.content.Intent
import android.os.Handler
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.FindAdapter
import com.quasatro.youbo.adapter.FindGroupAdpter
import com.quasatro.youbo.model.FindBean
import com.quasatro.youbo.presenter.FindPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemOtherPresenter
import com.quasatro.youbo.ui.find.activity.GroupDetailActivity
import com.quasatro.youbo.ui.find.activity.GroupDetailSingleActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshFailHttpView

class FindFragment: BaseLazyFragment(), IRefreshFailHttpView, ConstantStringUtils {

    /**
     * Read once in initData; onMsgRefresh only checks that its length is non-zero before showing
     * the group header.
     */
    var token = ""
    /**
     * Page number sent with each request: raised on load-more, reset on refresh, and lowered again
     * in onFail when a load-more fails.
     */
    var pager = int_ONE
    var findAdapter: FindAdapter? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var presenter:HttpItemOtherPresenter? = null
    var linearLayout: LinearLayout? = null
    var recyclerView: RecyclerView? = null
    var recyclerViewGoup: RecyclerView? = null
    var headView: View? = null
    var groupAdapter: FindGroupAdpter? = null
    var tv_nodata_name: TextView? = null

    override fun initData() {
        setShowProgress()
        token = mPreferenceDelegates.preference(activity!!, STR_SID, "").toString()
        findAdapter = FindAdapter(activity!!)
        findAdapter!!.setLoadMoreView(CustomLoadMoreView())
        tv_nodata_name = mRootView!!.findViewById(R.id.tv_nodata_name)
        tv_nodata_name!!.text = "暂时没有发现内容"
        swipeRefreshLayout = mRootView!!.findViewById(R.id.find_swipeRefreshLayout)
        swipeRefreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        recyclerView = mRootView!!.findViewById(R.id.find_tuijianRecyclerviewId)
        // Registered before the adapter is attached, so the item width is handed to findAdapter
        // after the first layout pass.
        setImageWith()
        linearLayout = mRootView!!.findViewById(R.id.find_no_linearId)
        presenter = FindPresenter(this,activity!!)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = findAdapter
        findAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The 600 ms delay can outlast the fragment's attachment, so a null activity skips the
            // request instead of failing on activity!!.
            Handler().postDelayed({
                if(activity == null) return@postDelayed
                // Raised before the request so the new page is asked for; onFail undoes this if
                // the request fails.
                pager++
                presenter!!.doHttp(activity!!,null,pager,int_ONE)
            }, 600)
        }, recyclerView)
        findAdapter!!.setOnItemClickListener {
            adapter, view, position ->
            val findBean = findAdapter!!.getItem(position) as FindBean.Info
            // Items without goods have no detail page, so tapping them does nothing.
            if(findBean.goods==null){
                return@setOnItemClickListener
            }
            val intent = Intent(activity,GoodsDetailInfoActivity::class.java)
            intent!!.putExtra(STR_GOODS_ID,findBean!!.goods.goods_id)
            startActivity(intent)
        }
        swipeRefreshLayout!!.setOnRefreshListener{
            pager = int_ONE
            presenter!!.doHttp(activity!!,null,pager,int_ZREO)
        }
        presenter!!.doHttp(activity!!,null,pager,int_ZREO)
        // Without this header, headView stays null and onMsgRefresh never adds a group header.
        if(UrlUtil.baseUserType){
            addHandView()
        }
    }

    override fun initView() {

    }

    /**
     * Builds the group header as a four-column grid. A tapped group opens GroupDetailActivity when
     * is_join equals the string form of int_ONE, otherwise GroupDetailSingleActivity, passing the
     * group id either way.
     */
    fun addHandView(){
        headView = activity!!.layoutInflater.inflate(R.layout.fragment_find_group_top,null)
        recyclerViewGoup = headView!!.findViewById(R.id.recyclerview_group)
        recyclerViewGoup!!.layoutManager = GridLayoutManager(activity,4)
        groupAdapter = FindGroupAdpter()
        recyclerViewGoup!!.adapter = groupAdapter
        groupAdapter!!.setOnItemClickListener  {
            adapter, view, position ->
            val findBean = groupAdapter!!.getItem(position) as FindBean.Recommend
            if(findBean.is_join.equals((int_ONE).toString())){
                val intent = Intent(activity,GroupDetailActivity::class.java)
                intent!!.putExtra(STR_GROUP_ID,groupAdapter!!.getItem(position).id)
                startActivity(intent)
            }else{
                val intent = Intent(activity,GroupDetailSingleActivity::class.java)
                intent!!.putExtra(STR_GROUP_ID,groupAdapter!!.getItem(position).id)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {

    }


    /**
     * Appends a load-more page; a response without data ends load-more for the list.
     */
    override fun onMsgLoad(result: String) {
        val findBean = gson.fromJson<FindBean.MainData>(result,FindBean.MainData::class.java)
        if(findBean.data == null){
            findAdapter!!.loadMoreEnd()
            return
        }
        findAdapter!!.addData(findBean.data.info)
        adaterLoad(findBean.data!!.info.size)
    }


    /**
     * Replaces the whole list. A response without data shows the empty-state layout and leaves the
     * header as it was.
     */
    override fun onMsgRefresh(result: String) {
        setDissProgress()
        swipeRefreshLayout!!.isRefreshing =false
        val findBean = gson.fromJson<FindBean.MainData>(result,FindBean.MainData::class.java)
        if(findBean.data == null){
            linearLayout!!.visibility = View.VISIBLE
            return
        }
        linearLayout!!.visibility = View.GONE
        findAdapter!!.setNewData(findBean.data!!.info)
        adaterLoad(findBean.data!!.info.size)
        // The group header is shown only when the response has a group, a session token was
        // stored when initData ran, and the header was created.
        if(findBean.data!!.group!=null&&token.length!=0&&headView!=null){
            if(findBean.data!!.group.recommend==null){
                if(findAdapter!!.headerLayoutCount != int_ZREO){
                    findAdapter!!.removeHeaderView(headView)
                }
            }else{
                // Recommendations are set only when the header is first added, so later refreshes
                // keep the grid's earlier items.
                if(findAdapter!!.headerLayoutCount == int_ZREO){
                    findAdapter!!.addHeaderView(headView)
                    // The adapter gets the full count while the grid shows at most four; with 6
                    // recommendations it gets 6 and displays the first four through subList.
                    groupAdapter!!.getItemTatal(findBean!!.data!!.group.recommend.size)
                    if(findBean.data!!.group.recommend.size>4){
                        groupAdapter!!.setNewData(findBean!!.data!!.group.recommend.subList(int_ZREO,int_FOUR))
                    }else{
                        groupAdapter!!.setNewData(findBean!!.data!!.group.recommend)
                    }
                }
            }
        }else{
            if(findAdapter!!.headerLayoutCount != int_ZREO){
                findAdapter!!.removeHeaderView(headView)
            }
        }
    }
    /**
     * If no swipe refresh is running and pager is past one, the failure came from load-more: pager
     * 3 drops back to 2 so the next load-more asks for page 3 again, and the adapter shows its
     * retry state.
     */
    override fun onFail(result: String) {
        if(!swipeRefreshLayout!!.isRefreshing && pager > int_ONE){
            pager--
            findAdapter!!.loadMoreFail()
        }
        swipeRefreshLayout!!.isRefreshing = false
        setDissProgress()
    }

    /**
     * A page with fewer than int_TEN items is treated as the last one; 7 items ends load-more,
     * while 10 lets another page be requested.
     */
    fun adaterLoad(itemsize:Int){
        if(itemsize < int_TEN){
            findAdapter!!.loadMoreEnd()
        }else{
            findAdapter!!.loadMoreComplete()
        }
    }

    override fun onInvisible() {

    }

    fun setImageWith(){
        recyclerView!!.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
                // Removes itself first, so the width is passed to findAdapter only once.
                recyclerView!!.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                findAdapter!!.setWith(recyclerView!!.width)
            }
        })
    }

    override fun getMContentLayoutResoureId(): Int {
            return R.layout.fragment_find
    }
}
