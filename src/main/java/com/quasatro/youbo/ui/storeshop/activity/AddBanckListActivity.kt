/*
 * Lists the user's bank cards and hands the tapped card back to the screen that opened this one.
 * initView creates the presenter, sends the list request tagged int_ZREO and wires up the adapter.
 * The presenter answers through onMsgResult, which parses the JSON and either fills the list or
 * shows the empty layout. Both add buttons open AddBanckActivity for a result, and an OK result
 * from it sends the list request again. presenter and adpter are set only in initView, so click
 * and result handlers depend on it having run first.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.AddBankListAdapter
import com.quasatro.youbo.model.BankListBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView

import kotlinx.android.synthetic.main.activity_bank_card_list.*

import java.util.HashMap

class AddBanckListActivity : BaseActivity(), IReturnFailHttpView {
    override fun onFail(item: Int, result: String) {

    }

    /**
     * lateinit, so reading it before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adpter: AddBankListAdapter
    lateinit var presenter: APINewPresenter
    override fun initView() {
        val tvTitle: TextView = findViewById(R.id.titleBar_titleId)
        tvTitle.text = "我的银行卡"
        var imgviewBack: ImageView = findViewById(R.id.titleBar_rightBtnId)
        imgviewBack.setImageResource(R.mipmap.ic_add_bank)
        presenter = APINewPresenter(this, this)
        presenter.doHttp(this, UrlUtil.URL_TBB_BANK_CARD_LIST, HashMap<String, String>(), int_ZREO)
        adpter = AddBankListAdapter()
        // The negative bottom offset stacks the cards: with three cards, positions 0 and 1 each
        // get a bottom of minus 100dp, and position 2 keeps 0.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // every card except the last overlaps the next one
                if (parent.getChildPosition(view) != adpter.data.size - int_ONE) {
                    //下边距
                    outRect.bottom = -AbScreenUtils.dp2px(this@AddBanckListActivity, 100f)
                }
            }
        })
        // The tapped item is cast to BankListBean.Data, serialized with gson, and returned under
        // STR_DATA with RESULT_OK, so the caller must parse the same JSON shape.
        adpter.setOnItemClickListener { adapter, view, i ->
            var date: BankListBean.Data = adapter.getItem(i) as BankListBean.Data
            var intent: Intent = Intent()
            intent.putExtra(STR_DATA, gson.toJson(date).toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adpter
    }

    override fun onMsgResult(item: Int, result: String) {
        // Every list request in this class uses the int_ZREO tag, so only list responses reach the
        // parsing below.
        if (int_ZREO == item) {
            var bean: BankListBean.MainData = gson.fromJson(result, BankListBean.MainData::class.java)
            var dates: ArrayList<BankListBean.Data>? = bean.data
            // A null data field leaves the screen unchanged. An empty list shows the no-data
            // layout. A non-empty list replaces the adapter contents and shows the title bar's
            // right image area.
            if (dates != null) {
                if (dates!!.size > int_ZREO) {
                    adpter.setNewData(dates)
                    layout_no_data.visibility = View.VISIBLE
                    titleBar_rightImgRelativeId.visibility = View.VISIBLE
                    layout_no_data.visibility = View.GONE
                } else {
                    layout_no_data.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.titleBar_rightBtnId -> {
                presenter.doHttp(this, UrlUtil.URL_TBB_BANK_CARD_LIST, HashMap<String, String>(), int_ZREO)
                startActivityForResult(Intent(this, AddBanckActivity::class.java), int_ZREO)
            }
            R.id.tv_add_card -> {
                startActivityForResult(Intent(this, AddBanckActivity::class.java), int_ZREO)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both startActivityForResult calls use int_ZREO. A cancelled or non-OK return does not
        // reload the list.
        if (requestCode == int_ZREO && resultCode == Activity.RESULT_OK) {
            presenter.doHttp(this, "tbb/bank-card/list", HashMap<String, String>(), int_ZREO)
        }
    }

    override fun getMContentLayoutResoureId() = R.layout.activity_bank_card_list
}
