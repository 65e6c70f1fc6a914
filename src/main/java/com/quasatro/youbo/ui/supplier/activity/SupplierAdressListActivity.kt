/*
 * Shows a supplier's addresses in a pull-to-refresh list and routes the add, edit and delete
 * actions. Each network call goes through the presenter with an item code, and its reply comes
 * back to onMsgResult or onFail under that same code: int_ZREO loads the list and int_TWO deletes
 * an address and then reloads. Adding and editing open SupplierAppendAddressActivity with request
 * code int_ZREO, and a RESULT_OK reply triggers another list load in onActivityResult. initView
 * sets up the views and fires the first load.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SupplierAddressManagerAdapter
import com.quasatro.youbo.model.SupplierAdressBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_return_address_manager.*

import java.util.Collections

class SupplierAdressListActivity : BaseActivity(), IReturnFailHttpView {

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_return_address_manager

    lateinit var presenter: APINewPresenter
    lateinit var adressAdapter: SupplierAddressManagerAdapter

    /**
     * Launch mode read from the intent; in this class it only chooses the title text.
     */
    private var flag = 0

    override fun initView() {
        flag = intent.getIntExtra(STR_FLAG, int_ONE)

        when (flag) {
            int_ONE -> {
                titleBar_titleId.text = "地址管理"
            }
            int_TWO -> {
                titleBar_titleId.text = "选择地址"
            }
            int_THREE -> {
                titleBar_titleId.text = "修改地址"
            }
        }
        titleBar_rightTvRelativeId.visibility = View.VISIBLE
        titleBar_rightTvId.text = "新增"

        presenter = APINewPresenter(this, this)
        // Initial list load; its reply is handled by the int_ZREO branch of onMsgResult.
        presenter.doHttp(this, UrlUtil.URI_SUP_SDADDRESS_LIST, HashMap(), int_ZREO)

        addressManager_recyclerviewId.layoutManager = LinearLayoutManager(this)

        adressAdapter = SupplierAddressManagerAdapter()
        addressManager_recyclerviewId.adapter = adressAdapter

        refreshlayout.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        // Pull-to-refresh repeats the same list request, so whichever of onMsgResult or onFail
        // answers it clears the spinner.
        refreshlayout.setOnRefreshListener {
            presenter.doHttp(this@SupplierAdressListActivity,
                    UrlUtil.URI_SUP_SDADDRESS_LIST, HashMap<String, String>(),
                    int_ZREO)
        }

        adressAdapter.setViewClickListener(object : SupplierAddressManagerAdapter.ViewClickListener {
            override fun editAddress(item: SupplierAdressBean.Data) {
                val intent = Intent(this@SupplierAdressListActivity, SupplierAppendAddressActivity::class.java)
                // STR_TYPE true puts the editor into edit mode, and the parcelable bean pre-fills
                // its fields and supplies the suppliers_id for the update.
                intent.putExtra(STR_TYPE, true)
                intent.putExtra(STR_FLAG, int_ONE)
                val bundle = Bundle()
                bundle.putParcelable(STR_SUPPLIER_ADRESS_BEAN, item)
                intent.putExtras(bundle)
                // Uses the same request code as the add button, so onActivityResult reloads after
                // either kind of save.
                startActivityForResult(intent, int_ZREO)
            }

            override fun deleteAddress(suppliersId: String) {
                val map = HashMap<String, String>()
                map.put("suppliers_id",suppliersId)
                // The delete reply comes back under int_TWO, which reloads the whole list instead
                // of removing the row locally.
                presenter.doHttp(this@SupplierAdressListActivity, UrlUtil.URL_SUP_SDADDRESS_DEL,
                        map, int_TWO)
            }

        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.titleBar_rightTvId -> {
                startActivityForResult(Intent(this, SupplierAppendAddressActivity::class.java), int_ZREO)
            }
        }
    }

    override fun onMsgResult(item: Int, result: String) {
        //获取列表
        if (item == int_ZREO) {
            // Stopped before parsing so the spinner clears even when data is null and the method
            // returns early.
            refreshlayout.isRefreshing = false
            val sdAdressBean = gson!!.fromJson<SupplierAdressBean.MainData>(result, SupplierAdressBean.MainData::class.java)
            if (sdAdressBean.data == null) return

            // 默认地址放到第一位
            for ((index, addr) in sdAdressBean.data!!.withIndex()) {
                // Only the first address flagged by StringUtils.isTrue is moved, and it trades
                // places with the current first entry, e.g. [A, B, C] with C as default becomes
                // [C, B, A]. An empty list skips the loop.
                if (StringUtils.isTrue(addr.`is_set`)) {
                    Collections.swap(sdAdressBean.data, 0, index)
                    break
                }
            }

            val datalist: MutableList<SupplierAdressBean.Data>? = sdAdressBean.data
            if (datalist != null) {
                // An empty list shows the blank placeholder and hides the recycler.
                if (datalist.size > int_ZREO) {
                    adressAdapter.setNewData(datalist)
                    addressManager_blackId.visibility = View.GONE
                    addressManager_recyclerviewId.visibility = View.VISIBLE
                    return
                }
                addressManager_blackId.visibility = View.VISIBLE
                addressManager_recyclerviewId.visibility = View.GONE
            }
        }
        // 确认选择
        else if (item == int_ONE) {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
        // 删除地址
        else if (item == int_TWO) {
            presenter.doHttp(this, UrlUtil.URI_SUP_SDADDRESS_LIST, HashMap(), int_ZREO)
        }
    }

    /**
     * Any failed request, including a delete, hides the list and shows the blank placeholder.
     */
    override fun onFail(item: Int, result: String) {
        refreshlayout.isRefreshing = false
        addressManager_blackId.visibility = View.VISIBLE
        addressManager_recyclerviewId.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK from the editor reloads the list; leaving the editor through its left
        // title button finishes without setting a result, so the list stays as it is.
        if (requestCode == int_ZREO && resultCode == Activity.RESULT_OK) {
            presenter.doHttp(this, UrlUtil.URI_SUP_SDADDRESS_LIST, HashMap(), int_ZREO)
        }
    }
}
