/*
 * Shows a scrolling list of 49 placeholder text rows in a vertical linear layout, filled once in
 * initData through TestAdpter. It also creates an APINewPresenter with this fragment as its result
 * view and registers a click listener on the title bar's left item. The click branch and both
 * result callbacks have empty bodies.
 */
package com.quasatro.youbo.ui.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.TestAdpter
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.view.IReturnFailHttpView

class GoodsBobysFragment : BaseLazyFragment(), IReturnFailHttpView {
    lateinit var adpter: TestAdpter
    lateinit var layoutManager: LinearLayoutManager
    lateinit var presenter: APINewPresenter

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.refresh_list
    }

    override fun initData() {
        mRootView!!.findViewById<RelativeLayout>(R.id.titleBar_leftId).setOnClickListener(this)
        presenter = APINewPresenter(this, activity!!)
        val list = ArrayList<String>()
        // The range 1..49 is inclusive, so the rows get the numbers 1 through 49 after the same
        // prefix.
        for (i in 1..49) {
            list.add("东方不败$i")
        }
        adpter = TestAdpter()
        adpter.setNewData(list)
        layoutManager = LinearLayoutManager(activity)
        // Looks up the RecyclerView twice through the fragment's view, once for the layout manager
        // and once for the adapter.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adpter
    }

    override fun initView() {
    }

    override fun onInvisible() {
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.titleBar_leftId -> {
            }
        }
    }

    override fun onMsgResult(item: Int, result: String) {
    }

    override fun onFail(item: Int, result: String) {
    }
}
