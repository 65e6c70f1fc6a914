/*
 * Shows a paged message list with pull-to-refresh and load-more. initView builds the presenter and
 * adapter, then calls senHttp, which sends the current pager value and a request code: int_ZREO
 * for a first load or refresh, int_ONE for load-more. onMsgResult parses the JSON result and, by
 * that code, either replaces the list or appends to it. pager is shared state: refresh resets it
 * to int_ONE, and load-more increments it before each request. When the STR_STORE_MINE extra is
 * true, setType picks the push type and the title from the STR_FLAG extra.
 */
package com.quasatro.youbo.ui.mine.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ExerciseMsgAdapter
import com.quasatro.youbo.model.ExerciseMessageBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.ExerciseMessgaePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_exercise_message.*

import org.greenrobot.eventbus.EventBus

/**
 * 消息列表页面
 */

class ExerciseMessgaeActivity : BaseActivity(), IReturnItemView {

    /**
     * Created in initView as an ExerciseMessgaePresenter. It must exist before senHttp runs,
     * because senHttp dereferences it with !!.
     */
    var  presenter : HttpItemPresenter? = null
    var adapter :ExerciseMsgAdapter? = null

    /**
     * Page number sent under PAGE on every request.
     */
    var  pager :Int =int_ONE

    override fun getMContentLayoutResoureId(): Int =R.layout.activity_exercise_message

    override fun onMsgResult(item: Int, result: String) {
        val rData = gson!!.fromJson(result, ExerciseMessageBean.MainData::class.java)
        // int_ZREO is the code senHttp uses for a first load or pull-to-refresh. This branch
        // replaces the list and always stops the refresh spinner.
        if (item == int_ZREO ){
            swiprefresh.isRefreshing = false
            // A null list on first load or refresh shows the empty view in place of the list.
            if (rData.data ==null) {
                ordersFragment_blackId.visibility = View.VISIBLE
                exercise_recyclerviewId.visibility =View.GONE
                return
            }
            var mData =rData.data
            // A non-empty list replaces the adapter data. An empty list only swaps in the empty
            // view, so the adapter keeps its earlier items behind it.
            if (mData.size >int_ZREO){
                adapter!!.setNewData(mData)
                ordersFragment_blackId.visibility = View.GONE
                exercise_recyclerviewId.visibility =View.VISIBLE
            }else{
                ordersFragment_blackId.visibility = View.VISIBLE
                exercise_recyclerviewId.visibility =View.GONE
            }
        }else if (item == int_ONE){
            // A null page on load-more stops any further load-more requests.
            if (rData.data ==null) {
                adapter!!.loadMoreEnd()
                return
            }
            adapter!!.addData(rData.data)
            // The size of this page decides whether load-more stays enabled.
            loadAdapter(rData.data.size)
        }

    }
    // 返回条数满一页时继续允许加载更多，否则结束加载
    fun loadAdapter(size :Int){
        // Loading continues only when the page size exactly equals int_TEN. A shorter page, and
        // also a longer one, ends it.
        if (size == int_TEN){
            adapter!!.loadMoreComplete()
        }else{
            adapter!!.loadMoreEnd()
        }
    }

    override fun initView() {
        EventBus.getDefault().post(UserEnum.UserChange)

        titleBar_titleId.text = "消息"
        // Must be assigned before the senHttp call below.
        presenter =ExerciseMessgaePresenter(this,this)
        adapter =ExerciseMsgAdapter()
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        exercise_recyclerviewId.layoutManager = LinearLayoutManager(this)
        exercise_recyclerviewId.adapter =adapter
        adapter!!.onItemClickListener =object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                var intent =Intent(this@ExerciseMessgaeActivity,MessageDetailActivity::class.java )
                // Passes the tapped item to MessageDetailActivity under INFO. The cast assumes
                // every adapter row is an ExerciseMessageBean.Data.
                intent.putExtra(INFO,adapter!!.data[position] as ExerciseMessageBean.Data)
                startActivity(intent)
            }}
        swiprefresh.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        // Resets to the first page and uses the replace code, so the list starts over.
        swiprefresh.setOnRefreshListener{
            pager =int_ONE
            senHttp(int_ZREO)
        }
        // Initial load of page int_ONE.
        senHttp(int_ZREO)
        // Increments pager before requesting, so each load-more asks for the next page. The result
        // is appended via the int_ONE branch.
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                pager++
                senHttp(int_ONE)
            }
        },exercise_recyclerviewId)
    }

    /**
     * STR_ACT is always STR_NEWS_INFO, and item is passed through unchanged as the request code
     * that onMsgResult branches on.
     */
    fun  senHttp(item:Int){
        var map = HashMap<String,String>()
        map.put(STR_ACT,STR_NEWS_INFO)
        // The store branch re-runs setType on every request, which also re-sets the title. The
        // other branch fixes the push type at "0" and restores the default title.
        if(intent.getBooleanExtra(STR_STORE_MINE,false)){
            pushtype= setType(intent.getIntExtra(STR_FLAG ,int_ZREO))
            map.put(STR_APP_TYPE,"1")
            map.put(STR_PUSH_TYPE,pushtype)
            map.put(PAGE,pager.toString())
            presenter!!.doHttp(this, map,item)
        }else {
            titleBar_titleId.text = "消息"
            map.put(STR_PUSH_TYPE,"0")
            map.put(PAGE,pager.toString())
            presenter!!.doHttp(this, map,item)
        }
    }

    /**
     * Written only in the STR_STORE_MINE branch of senHttp.
     */
    var pushtype =""
    // 按入口类型设置标题，并返回对应的推送类型
    fun setType(flag : Int):String{
        var str= "0"
            if (flag == 1){
                str ="0"
                titleBar_titleId.text = "有播公告"
            }else if(flag ==2){
                str="3"
                titleBar_titleId.text = "培训消息"
            }else if(flag ==3){
                str ="4"
                titleBar_titleId.text = "有播助手"
            }else if(flag == 4){
                str ="1"
                titleBar_titleId.text = "订单消息"
                }else if(flag ==int_FIVE){
                titleBar_titleId.text = "店铺消息"
            }
        return str
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId ->{
                finish()
            }
        }
    }
}
