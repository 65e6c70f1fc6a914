/*
 * Lists goods tied to the coupon whose id arrives in the STR_BONUS_ID extra, with swipe-to-refresh
 * and paged loading. Every request goes through sendHttp with the current pager. Item INT_ZREO
 * marks a first-page load whose reply replaces the list, and item INT_ONE marks a further page
 * whose reply is appended. setLoad then uses the page size to decide whether the adapter may ask
 * for more.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.CategoryGoodsAdapter
import com.quasatro.youbo.model.CategoryBean
import com.quasatro.youbo.presenter.CouponFragmentPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.view.IReturnItemView
import kotlinx.android.synthetic.main.activity_normal_list.*

class CouponListActivity : BaseActivity(), IReturnItemView {

    var adapter: CategoryGoodsAdapter? = null
    // Page number sent with each request; refresh resets it to INT_ONE, and load-more increments
    // it before sending.
    var pager=INT_ONE
    var presenter:HttpItemPresenter?=null
    override fun onMsgResult(item: Int, result: String) {
        var data= gson.fromJson(result, CategoryBean.MainData::class.java)
        when(item){
            INT_ZREO->{
                refreshLayout!!.isRefreshing=false
                // An empty first-page reply keeps whatever the adapter already shows, and
                // setLoad(0) then ends further loading.
                if(data.data.size>INT_ZREO){
                    adapter!!.setNewData(data.data)
                }
                setLoad(data.data.size)
            }
            INT_ONE->{
                if(data.data.size>INT_ZREO){
                    adapter!!.addData(data.data)
                }
                setLoad(data.data.size)
            }
        }
    }
    fun setLoad(size: Int) {
        // A page shorter than INT_TEN items counts as the last, so loadMoreEnd stops further
        // requests; a full page calls loadMoreComplete so reaching the end can fetch the next
        // page.
        if (size < INT_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }
    override fun initView() {
        titleBar_titleId.text="优惠券列表"
        presenter= CouponFragmentPresenter(this,this) as HttpItemPresenter?
        refreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        recyclerview.layoutManager=LinearLayoutManager(this)

        adapter= CategoryGoodsAdapter(this)
        recyclerview.adapter=adapter
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                // The cast assumes the adapter holds only CategoryBean.Data; the item's id opens
                // the goods detail screen.
                var data=adapter!!.getItem(i) as CategoryBean.Data
                var intent=Intent(this@CouponListActivity,GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID,data.id)
                startActivity(intent)
            }
        })
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Incrementing first makes the request ask for the next page rather than the one
                // already shown.
                pager++
                sendHttp(INT_ONE)
            }
        },recyclerview)
        refreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                pager=INT_ONE
                sendHttp(INT_ZREO)
            }
        })
        sendHttp(INT_ZREO)
    }
    fun sendHttp(item: Int) {
        var map=HashMap<String,String>()
        map.put(PAGE,pager.toString())
        map.put(STR_ACT,STR_BONUS_GOODS_LIST)
        map.put(STR_BONUS_ID,intent.getStringExtra(STR_BONUS_ID))
        presenter!!.doHttp(this,map,item)
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
        }
    }
    override fun getMContentLayoutResoureId(): Int =
        R.layout.activity_normal_list
}
