/*
 * Pages through the user's material items with a swipe-to-refresh list and an empty-state layout.
 * setHttp sends STR_MY_MATERIAL_SHOW with the current pager, tagged int_ZREO for refresh or
 * int_ONE for load-more. onMsgRefresh replaces the rows and toggles the empty view, onMsgLoad
 * appends a page, and onFail tells the two apart only by pager. Refresh must reset pager before
 * requesting and load-more must raise it first, or failures are handled as the wrong kind.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.MyMaterialAdapter
import com.quasatro.youbo.model.MaterialBean
import com.quasatro.youbo.presenter.MyMaterialPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshFailHttpView
import kotlinx.android.synthetic.main.refresh_list.*

class MyMaterialActivity : BaseActivity(), IRefreshFailHttpView {
    // Holds a MyMaterialPresenter, created in initView.
    var presenter: HttpItemPresenter? = null
    var adapter: MyMaterialAdapter? = null
    var pager = int_ONE
    override fun onMsgRefresh(result: String) {
        val data = gson!!.fromJson(result.toString(), MaterialBean.MainData::class.java)
        swipefresh.setRefreshing(false)
        // A missing list hides the RecyclerView and shows layout_nodata instead.
        if(data.data==null){
            recyclerView.visibility=View.GONE
            layout_nodata.visibility=View.VISIBLE
            return
        }
        recyclerView.visibility=View.VISIBLE
        layout_nodata.visibility=View.GONE
        adapter!!.setNewData(data.data)
        setAdapterLoad(data.data.size)
    }

    override fun onMsgLoad(result: String) {
        val data = gson!!.fromJson(result.toString(), MaterialBean.MainData::class.java)
        // A missing page ends paging; an empty one is appended as nothing and then judged by
        // setAdapterLoad.
        if (data.data == null) {
            adapter!!.loadMoreEnd()
            return
        }
        adapter!!.addData(data.data)
        setAdapterLoad(data.data.size)
    }

    override fun onFail(result: String) {
        swipefresh.setRefreshing(false)
        // pager above int_ONE means a load-more failed, so the page is given back and the adapter
        // offers a retry; otherwise the first page failed and the empty view is shown.
        if (pager > int_ONE) {
            --pager
            adapter!!.loadMoreFail()
            return
        }
        recyclerView.visibility=View.GONE
        layout_nodata.visibility=View.VISIBLE
    }

    override fun initView() {
        presenter = MyMaterialPresenter(this, this)
        adapter=MyMaterialAdapter(this)
        titleBar_titleId.text="我的素材"
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=adapter
        // The width is only known after layout; the listener removes itself so setWith runs once.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                adapter!!.setWith(recyclerView.width)
            }
        })

        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipefresh!!.setOnRefreshListener {
            // Unlike load-more, refresh sends its request at once, with no delay.
            pager = int_ONE
            setHttp(int_ZREO)
        }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener({
            Handler().postDelayed({
                ++pager
                setHttp(int_ONE)
            }, 600)
        }, recyclerView)
        // First load; no progress dialog is shown here.
        setHttp(int_ZREO)
    }

    /**
     * @param item 0 刷新 1 加载
     */
    fun setHttp(item: Int) {
        val map= HashMap<String,String>()
        map.put(STR_ACT,STR_MY_MATERIAL_SHOW)
        // Only the page number is sent, no LIMIT.
        map.put(PAGE,"${pager}")
        presenter!!.doHttp(this,map,item)
    }

    override fun onClick(p0: View?) {
        when(p0!!.id){
            R.id.titleBar_leftId->finish()
        }
    }

    // Fewer than int_TEN rows marks the last page; a full page keeps load-more enabled.
    fun setAdapterLoad(item:Int){
        if (item < int_TEN) {
            adapter!!.loadMoreEnd()
        } else {
            adapter!!.loadMoreComplete()
        }
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.refresh_list
    }

}
