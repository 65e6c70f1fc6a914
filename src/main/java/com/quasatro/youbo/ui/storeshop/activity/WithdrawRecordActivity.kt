/*
 * Shows a cursor-paged list of cash records fetched from the supplier cash-list endpoint, with
 * pull-to-refresh and load-more. initView wires the adapter and both listeners, then asks for the
 * first page. The presenter answers through onMsgResult or onFail with the same item code it was
 * given: int_ZREO means a first page that replaces the list, and int_ONE means a next page that is
 * appended. lastid is shared state between request and response. Each page stores the id of its
 * last record there, and a refresh clears it.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.WithdrawRecordAdapter
import com.quasatro.youbo.model.WithdrawRecordBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_refresh_list.*

class WithdrawRecordActivity : BaseActivity(),IReturnFailHttpView{
    var presenter: APINewPresenter ?= null
    var adaper : WithdrawRecordAdapter ?= null
    // Cursor for paging: while it is empty, sendHttp sends no STR_LAST_ID, so the server returns
    // the first page.
    var lastid = ""
    override fun initView() {
        fragmentNormalList_blackTv.text = "没有提现记录"
        adaper = WithdrawRecordAdapter()
        adaper!!.setLoadMoreView(CustomLoadMoreView())
        titleBar_titleId.text = "提现记录"
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one,
            R.color.swiperefesh_color_two)
        recyclerView.layoutManager = LinearLayoutManager(this@WithdrawRecordActivity)
        recyclerView.adapter = adaper

        presenter = APINewPresenter(this,this)
        swipefresh.setOnRefreshListener {
            // Reset the cursor before refreshing, so the new request starts from the beginning
            // instead of after the last loaded record.
            lastid = ""
            sendHttp( int_ZREO)
        }
        // load the next page after a short delay
        adaper!!.setOnLoadMoreListener({
            // The next-page request fires 600 ms after the adapter asks for more.
            Handler().postDelayed({
                sendHttp(int_ONE)
            },600)
        },recyclerView)

        sendHttp(int_ZREO)

    }

    fun sendHttp(item:Int){
        val parm = HashMap<String,String>()
        if (!strUtils.isEmpty(lastid))
        parm.put(STR_LAST_ID,lastid)
        // The type is taken from the launching intent's STR_SHOPORSUPPLIER extra, defaulting to
        // int_ONE, and sent as a string.
        parm.put(STR_TYPE,intent.getIntExtra(STR_SHOPORSUPPLIER,int_ONE).toString())

        // item is passed through unchanged, so the callbacks can tell a refresh response from a
        // load-more response.
        presenter!!.doHttp(this, UrlUtil.URL_SUP_INDEX_SUPPLIE_GET_CASH_LIST,parm,item)

    }
    override fun onClick(v: View?) {
        when (v!!.id){
            R.id.titleBar_leftId->finish()
        }
    }
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_refresh_list
    }

    override fun onMsgResult(item: Int, result: String) {
        val withdrawRecordBean = gson!!.fromJson(result.toString(),WithdrawRecordBean.MainData::class.java)
        if (item == int_ZREO){
            swipefresh!!.isRefreshing = false
            // A first page whose data is null swaps the list for the no-data layout.
            if (withdrawRecordBean.data == null){
                layout_nodata.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                return
            }

            layout_nodata.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            if (withdrawRecordBean.data.size > int_ZREO){
                lastid = withdrawRecordBean.data.last().id
                adaper!!.setNewData(withdrawRecordBean.data)
                adaper!!.setChangeLoad(withdrawRecordBean.data)
            }
        }else if (item == int_ONE){
            // On a next page, null data tells the adapter there is nothing more to load.
            if (withdrawRecordBean.data == null){
                adaper!!.loadMoreEnd()
                return
            }
            if (withdrawRecordBean.data.size > int_ZREO){
                lastid = withdrawRecordBean.data.last().id
                adaper!!.addData(withdrawRecordBean.data)
            }
            adaper!!.setChangeLoad(withdrawRecordBean.data)
        }
    }

    // The refresh spinner is stopped for every failure. A failed next page only marks load-more as
    // failed and keeps the shown rows. Any other failure shows the no-data layout.
    override fun onFail(item: Int, result: String) {
        swipefresh!!.isRefreshing = false
        if (item == int_ONE){
            adaper!!.loadMoreFail()
            return
        }
        layout_nodata.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }
}
