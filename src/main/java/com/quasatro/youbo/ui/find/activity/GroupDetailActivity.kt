/*
 * Shows a discovery group's posts in a pull-to-refresh list that loads more on scroll. Refresh
 * resets pager and sends int_ZREO; load-more increments pager and sends int_ONE. onMsgResult
 * parses each reply, replaces the list when item is int_ZREO and appends otherwise, then tells the
 * adapter whether more pages may follow.
 */
package com.quasatro.youbo.ui.find.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.FindGoupDetailGroupAdpter
import com.quasatro.youbo.model.GroupDetailBean
import com.quasatro.youbo.presenter.GroupDetailSinglePresenter
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemView

/**
 * A discovery group the user has joined: its posts (STR_GROUP_ID from the intent), a page at a time.
 */
open class GroupDetailActivity : BaseActivity(), IReturnItemView {
    var presenter: GroupDetailSinglePresenter? = null
    var adapter: FindGoupDetailGroupAdpter? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var groupId = ""
    /**
     * Page number sent with each request. It advances before a load-more request and is rolled
     * back if that reply cannot be parsed.
     */
    var pager = int_ONE

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_group_detail

    override fun initView() {
        groupId = intent.getStringExtra(STR_GROUP_ID) ?: ""
        findViewById<View>(R.id.titleBar_leftId).setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.groupDetail_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = FindGoupDetailGroupAdpter(this)
        recyclerView.adapter = adapter
        refreshLayout = findViewById(R.id.groupDetail_refreshLayout)
        refreshLayout!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        refreshLayout!!.setOnRefreshListener {
            pager = int_ONE
            sendHttp(int_ZREO)
        }
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        adapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pager++
            sendHttp(int_ONE)
        }, recyclerView)
        presenter = GroupDetailSinglePresenter(this, this)
        sendHttp(int_ZREO)
    }

    /** Asks for the group's posts: [item] 0 the first page, 1 the next. */
    fun sendHttp(item: Int) {
        val map = HashMap<String, String>()
        map[STR_ACT] = "group_info"
        map[STR_GROUP_ID] = groupId
        map[PAGE] = pager.toString()
        // onMsgResult receives this item with the reply and uses it to choose between replacing
        // the list and appending to it.
        presenter!!.doHttp(this, map, item)
    }

    override fun onMsgResult(item: Int, result: String) {
        refreshLayout!!.isRefreshing = false
        val posts = ArrayList<GroupDetailBean.Data>()
        try {
            // Accepts data either as an object holding a list array or as the array itself.
            // Anything else, including a missing data, yields an empty page rather than an error.
            val data = JsonParser.parseString(result).asJsonObject.get("data")
            val list = if (data != null && data.isJsonObject) data.asJsonObject.get("list") else data
            list?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
                posts.add(gson.fromJson(it, GroupDetailBean.Data::class.java))
            }
        } catch (e: Exception) {
            // A load-more reply that cannot be parsed undoes the page advance, so the next attempt
            // asks for the same page again.
            if (item == int_ONE) pager--
            adapter!!.loadMoreFail()
            return
        }
        if (item == int_ZREO) adapter!!.setNewData(posts) else adapter!!.addData(posts)
        // A page with fewer than int_TEN posts is treated as the last, which stops further
        // load-more calls.
        if (posts.size < int_TEN) adapter!!.loadMoreEnd() else adapter!!.loadMoreComplete()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
        }
    }
}
