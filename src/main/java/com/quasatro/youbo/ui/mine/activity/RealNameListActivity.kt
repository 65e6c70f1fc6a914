/*
 * Shows the user's saved ID-card entries and lets them either pick one for the caller or open one
 * for editing. initView reads the STR_FLAG extra and sets up the adapter, presenter and
 * pull-to-refresh. Resuming the screen and pulling to refresh both call setHttp. The reply then
 * arrives in onMsgResult or onFail, which switch between the list and the empty layout. When flag
 * equals int_ONE the screen acts as a picker and returns the tapped card's card_id with RESULT_OK.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.RealNameListAdpter
import com.quasatro.youbo.model.RealNameListBean
import com.quasatro.youbo.presenter.RealNameListPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.view.IReturnFailHttpView

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_mine_real_name_list.*

/**
 * 实名认证列表
 *
 */

class RealNameListActivity: BaseActivity(), IReturnFailHttpView {

    // Both are created in initView, and later methods dereference them with !!, so they depend on
    // initView having run.
    var adapter:RealNameListAdpter? = null
    var presenter:HttpItemPresenter? = null
    // Mode taken from the launching intent: int_ONE makes a tap return a result, and any other
    // value opens the entry in RealNameActivity.
    var flag = int_ZREO

    override fun onMsgResult(item: Int, result: String) {
        swipefresh.isRefreshing = false
        // An empty data list hides the refresh layout and shows layout_nodata. A non-empty list
        // replaces the adapter contents and shows the list again.
        val mainData = gson!!.fromJson(result, RealNameListBean.MainData::class.java)
        if (mainData.data.size > int_ZREO){
            adapter!!.setNewData(mainData.data)
            layout_nodata.visibility = View.GONE
            swipefresh.visibility = View.VISIBLE
        }else {
            layout_nodata.visibility = View.VISIBLE
            swipefresh.visibility = View.GONE
        }
    }

    override fun onFail(item: Int, result: String) {
        // On failure only the spinner and list are hidden; layout_nodata keeps whatever visibility
        // it last had.
        swipefresh.isRefreshing = false
        swipefresh.visibility = View.GONE
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_mine_real_name_list

    override fun initView() {

        flag = intent.getIntExtra(STR_FLAG, int_ZREO)
        titleBar_titleId.text = "实名认证"
        titleBar_rightTvRelative02Id.visibility = View.VISIBLE
        titleBar_right02TvId.text = "新增"

        adapter = RealNameListAdpter()
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter

        adapter!!.setOnItemClickListener { adapter, view, position ->
            if (flag == int_ONE){
                val intent = Intent()
                // The caller receives only the card_id of the tapped row, under STR_ID.
                intent.putExtra(STR_ID, (adapter.data[position] as RealNameListBean.Data).card_id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else{
                // The whole row is serialized back to JSON under STR_DATA, with STR_FLAG set to
                // int_ONE, so RealNameActivity gets the entry's current fields.
                startActivity(Intent(this@RealNameListActivity, RealNameActivity::class.java).putExtra(STR_FLAG, int_ONE).putExtra(STR_DATA, gson!!.toJson(adapter.getItem(position) as RealNameListBean.Data)))
            }

        }

        presenter = RealNameListPresenter(this, this)

        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swipefresh.setOnRefreshListener {
            setHttp()
        }
    }


    override fun onResume() {
        super.onResume()
        // The null check skips the fetch until initView has created the presenter. Refetching on
        // every resume makes changes made in RealNameActivity show on return.
        if (presenter != null)
            setHttp()
    }

    fun setHttp(){
        val params = HashMap<String, String>()
        params[STR_ACT] = STR_IDCARD_LIST
        presenter!!.doHttp(this, params, int_ZREO)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.titleBar_right02TvId->{
                // This is the right title button labelled 新增 in initView.
                setIntentClass(RealNameActivity::class.java)
            }
            else -> {
            }
        }
    }
}
