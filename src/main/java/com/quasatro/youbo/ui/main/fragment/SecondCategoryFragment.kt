/*
 * Shows one category's goods as a paged list that can be pulled to refresh and extended by
 * scrolling. newInstance stores the category id in the arguments, and initData reads it back,
 * wires up the views, adapter and presenter, and sends the first request. Each request passes its
 * query map plus a mode flag to the presenter: int_ZREO marks a refresh and int_ONE marks a
 * load-more. The replies come back through onMsgRefresh or onMsgLoad. The shared pager field is
 * reset to int_ONE on every refresh and increased on every load-more, and getHttpMap reads it when
 * it builds the map.
 */
package com.quasatro.youbo.ui.main.fragment

import android.content.Intent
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
import com.quasatro.youbo.adapter.CategoryGoodsAdapter
import com.quasatro.youbo.model.CategoryBean
import com.quasatro.youbo.presenter.SecondCategoryPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.SecondCategorySearchActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.view.CustomProgressDialog
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshHttpView

class SecondCategoryFragment : BaseLazyFragment(), IRefreshHttpView, ConstantIntUtils, ConstantStringUtils {
    /**
     * Every view, adapter and presenter field stays null until initData assigns it, so any !! use
     * before that point throws.
     */
    var adatper: CategoryGoodsAdapter?=null
    var noDataLayout:LinearLayout?=null
    var noDataTv: TextView?=null
    override fun onClick(v: View?) {
    }
    var recycleListView:RecyclerView?=null
    var progressDialog: CustomProgressDialog? = null
    var refreshLayout:SwipeRefreshLayout?=null
    var presenter: HttpItemPresenter?=null
    /**
     * Stays empty until initData copies the "cat_id" argument, and each request map carries it.
     */
    private var cat_id = ""
    /**
     * The page number that getHttpMap sends under PAGE, so it must be updated before the map is
     * built.
     */
    var pager = int_ONE

    companion object {
        /**
         * The id goes into the arguments bundle rather than a field, so initData can read it even
         * when the fragment is recreated.
         */
        fun newInstance(cat_id:String): SecondCategoryFragment {
            val fragment = SecondCategoryFragment()
            val bundle = Bundle()
            bundle.putString("cat_id", cat_id)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_normal_list

    }

    override fun initView() {

    }


    override fun onInvisible() {
    }

    override fun onMsgRefresh(result: String) {
        // Ends the swipe spinner and also closes the progress dialog opened in initData for the
        // first load.
        refreshLayout!!.isRefreshing =false
        dissProgress()
        val data = gson.fromJson(result, CategoryBean.MainData::class.java)
        // On a null list the empty view is shown and the adapter is left untouched, so load-more
        // state is not updated.
        if (data.data ==null)
        {
            noDataLayout!!.visibility =View.VISIBLE
            recycleListView!!.visibility =View.GONE
            return
        }
        // An empty list still reaches setNewData and setLoad(0), which clears old rows and ends
        // load-more.
        if (data.data.size ==int_ZREO) {
            noDataLayout!!.visibility = View.VISIBLE
            recycleListView!!.visibility = View.GONE
        }
        else{
            noDataLayout!!.visibility = View.GONE
            recycleListView!!.visibility = View.VISIBLE
        }
        adatper!!.setNewData(data.data)
        setLoad(data.data.size)

    }

    override fun onMsgLoad(result: String) {
        val data = gson.fromJson(result, CategoryBean.MainData::class.java)
        // By this point pager has already moved forward for the page that returned nothing.
        if (data.data == null) {
            adatper!!.loadMoreEnd()
            return
        }
        adatper!!.addData(data.data)
        setLoad(data.data.size)

    }

    // a page shorter than ten items means there is nothing more to load
    fun setLoad(size:Int)
    {
        if (size <int_TEN)
            // For example, a page of 7 items ends paging, while a page of 10 calls
            // loadMoreComplete and lets the next scroll ask for the next page.
            adatper!!.loadMoreEnd()
            else{
            adatper!!.loadMoreComplete()
        }
    }

    override fun initData() {
        progressDialog = CustomProgressDialog(activity!!)
        showProgress()
        noDataTv = mRootView!!.findViewById<android.widget.TextView>(R.id.emptyTv)
        noDataTv!!.setText("暂无任何商品")
        noDataLayout =mRootView!!.findViewById(R.id.fragmentNormalList_blackView)
        refreshLayout =mRootView!!.findViewById(R.id.fragmentNormalList_refreshLayout)
        refreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        recycleListView = mRootView!!.findViewById<RecyclerView>(R.id.fragmentNormalListRecycleView)
        // Reads the id that newInstance stored.
        cat_id =arguments!!.getString("cat_id")
        adatper = CategoryGoodsAdapter(activity!!)
        adatper!!.setLoadMoreView(CustomLoadMoreView())
        recycleListView!!.layoutManager =LinearLayoutManager(activity)
        recycleListView!!.adapter =adatper
        // The listener reads presenter only when it fires, so it can be set here before the
        // presenter is created a few lines later.
        adatper!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pager+=1
            presenter!!.doHttp(activity!!,getHttpMap(SecondCategorySearchActivity.serchItem),int_ONE)
        }, recycleListView)
        // Must be created before the initial doHttp at the end of this method.
        presenter =SecondCategoryPresenter(this,activity!!)
        refreshLayout!!.setOnRefreshListener {
            pager =int_ONE
            presenter!!.doHttp(activity!!,getHttpMap(SecondCategorySearchActivity.serchItem),int_ZREO)
        }
        adatper!!.setOnItemClickListener{adapter, view, i ->
            val data =adapter.getItem(i) as CategoryBean.Data
            val intent =Intent(activity,GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID,data.id)
            startActivity(intent)
        }

        // The first load is sent as a refresh, so its reply goes to onMsgRefresh.
        pager =int_ONE
        presenter!!.doHttp(activity!!,getHttpMap(SecondCategorySearchActivity.serchItem),int_ZREO)
    }
    fun refreshData(item:Int)
    {
        // Restarts from the first page, using the sort currently held by
        // SecondCategorySearchActivity.serchItem.
        pager =int_ONE
        presenter!!.doHttp(activity!!,getHttpMap(SecondCategorySearchActivity.serchItem),int_ZREO)
    }
    // request params for the chosen sort: commission, price descending, price ascending, or latest update
    fun getHttpMap(item:Int):Map<String,String> {
        val httpMap =HashMap<String,String>()
        // Any value other than int_ONE, int_TWO or int_THREE falls through to sorting by last
        // update.
        if (item ==int_ONE)
        {
            httpMap.put(STR_ACT,STR_SORT_SPLIT_MONEY)
        }
        else if (item ==int_TWO)
        {
            httpMap.put(STR_ACT,STR_GOODS_SORT)
            httpMap.put(STR_SORT,STR_SHOP_PRICE)
            httpMap.put(STR_ORDER,STR_DESC)
        }
        else if (item ==int_THREE)
        {
            httpMap.put(STR_ACT,STR_GOODS_SORT)
            httpMap.put(STR_SORT,STR_SHOP_PRICE)
            httpMap.put(STR_ORDER,STR_ASC)
        }
        else{
            httpMap.put(STR_ACT,STR_GOODS_SORT)
            httpMap.put(STR_SORT,STR_LAST_UPDATE)
        }
        // The category id and page are added for every sort. For example, int_THREE with pager 2
        // yields an ascending shop-price sort for page 2.
        httpMap.put(STR_CAT_ID,cat_id)
        httpMap.put(PAGE,pager.toString())

        return httpMap;
    }
    fun showProgress() {
        // The dialog only exists after initData, and the isShowing check avoids showing it twice.
        if (progressDialog != null) {
            if (!progressDialog!!.isShowing)
                progressDialog!!.show();
        }
    }


    fun dissProgress() {
        // Safe to call before initData or when the dialog is already closed, because both cases do
        // nothing.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing)
                progressDialog!!.dismiss();
        }
    }
}
