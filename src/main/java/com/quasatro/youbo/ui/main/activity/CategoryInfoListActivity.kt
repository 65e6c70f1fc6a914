/*
 * Shows a paged list of goods for the category whose id and title arrive in the launching intent,
 * and opens a goods detail screen when a row is tapped. initView wires the adapter, the
 * swipe-to-refresh, the load-more footer and the row clicks, then sends the first request.
 * setRequest always sends the current pager, and passes a tag that the presenter hands back to
 * onMsgResult or onFail: int_ZREO means a first page that replaces the list, and int_ONE means a
 * further page that is appended. pager is state shared by these paths: refresh resets it,
 * load-more raises it before the request, and a load-more failure lowers it again.
 */
package com.quasatro.youbo.ui.main.activity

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
import com.quasatro.youbo.presenter.APIOldPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_title_listview.*

class CategoryInfoListActivity : BaseActivity(), IReturnFailHttpView {

    // Filled from the intent in initView, and sent as the category filter with every request.
    var cat_id: String = ""
    //当前页码
    var pager = int_ONE
    // Created in initView before any request goes out, so the callbacks below can use it.
    lateinit var adatper: CategoryGoodsAdapter
    lateinit var presenter: APIOldPresenter

    override fun onMsgResult(item: Int, result: String) {
        // The same response type is parsed for both tags, and only the tag decides whether the
        // rows replace or extend the list.
        val data = gson.fromJson(result, CategoryBean.MainData::class.java)
        if (item == int_ZREO) {
            swipefresh.isRefreshing = false
            super.setDissProgress()
            var dataall = data.data
            // A null list shows the empty layout but leaves the adapter and its footer state
            // untouched, so rows from a previous load stay on screen.
            if (dataall == null) {
                layout_nodata.visibility = View.VISIBLE
            } else {
                if (dataall.size > int_ZREO) {
                    layout_nodata.visibility = View.GONE
                } else {
                    layout_nodata.visibility = View.VISIBLE
                }

                // setNewData swaps out every row, so a refresh drops any pages that were appended
                // earlier.
                adatper.setNewData(data.data)
                setLoad(data.data.size)
            }
        } else if (item == int_ONE) {
            val more = data.data
            if (more != null) {
                adatper.addData(more)
            }
            // A missing page counts as zero rows, which ends load-more rather than leaving the
            // footer spinning.
            setLoad(more?.size ?: int_ZREO)

        }
    }

    // Treats a page shorter than int_TEN as the last one: loadMoreEnd stops further load-more
    // calls, while loadMoreComplete lets the next scroll to the bottom request another page.
    fun setLoad(size: Int) {
        if (size < int_TEN) {
            adatper.loadMoreEnd(); //结束加载更多
        } else {
            adatper.loadMoreComplete()
        }
    }

    // Only the first-page request clears the refresh spinner and progress. A load-more failure
    // steps pager back and marks the footer failed so the same page can be asked again.
    override fun onFail(item: Int, result: String) {
        if (int_ZREO == item) {
            swipefresh.isRefreshing = false
            super.setDissProgress()

        } else if (int_ONE == item) {
            pager--
            adatper.loadMoreFail()
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_title_listview
    }

    override fun initView() {
        titleBar_titleId.text = intent.getStringExtra(STR_TITLE)
        cat_id = intent.getStringExtra(STR_CAT_ID)
        adatper = CategoryGoodsAdapter(this)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adatper

        swipefresh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        presenter = APIOldPresenter(this, this)
        swipefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resets to the first page before the request, because setRequest reads pager at
                // call time and tag int_ZREO replaces the list.
                pager = int_ONE
                setRequest(int_ZREO)
            }
        })

        adatper.setLoadMoreView(CustomLoadMoreView())//设置上拉加载更多样式
        adatper.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Raised before the request so that setRequest asks for the next page, and onFail
                // lowers it again if that request fails.
                pager++
                setRequest(int_ONE)
            }
        }, recyclerView)

        adatper.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The tapped row's id is passed to GoodsDetailInfoActivity under STR_GOODS_ID.
                val data = adapter?.getItem(position) as CategoryBean.Data
                val intent = Intent(this@CategoryInfoListActivity, GoodsDetailInfoActivity::class.java)
                intent.putExtra(STR_GOODS_ID, data.id)
                startActivity(intent)
            }
        }

        // The first load uses tag int_ZREO, so the progress shown next is dismissed by either
        // onMsgResult or onFail.
        setRequest(int_ZREO)
        super.setShowProgress()
    }

    override fun onClick(v: View?) {
        var res = v!!.id;
        when (res) {
            R.id.titleBar_leftId -> finish()
        }
    }

    //请求
    fun setRequest(item: Int) {
        var map = HashMap<String, String>()
        map.put(STR_ACT, STR_GOODS_SORT);//分类下商品排序
        map.put(STR_SORT, STR_LAST_UPDATE);
        map.put(STR_CAT_ID, cat_id)
        // The page number comes from pager as it stands now, so callers must set pager before
        // calling this method.
        map.put(PAGE, pager.toString())
        presenter.doHttp(this, UrlUtil.STR_GOODS_LIST_VIP, map, item)
    }
}
