/*
 * Lists the user's saved addresses. Depending on the flag in the launching intent, it lets the
 * user manage them, pick one for the caller, or act on one through the presenter.
 * AddressManagerPresenter answers each request through onMsgResult, where the item number
 * separates the list load (int_ZREO) from the per-address request (int_ONE). Adding and editing
 * happen in AppendAddressActivity, which is always started with request code int_ZREO. A RESULT_OK
 * from it reloads the list.
 */
package com.quasatro.youbo.ui.mine.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.AddressManagerAdapter
import com.quasatro.youbo.model.AddressManagerBean
import com.quasatro.youbo.presenter.AddressManagerPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemContPresenter
import com.quasatro.youbo.view.IClikEditView
import com.quasatro.youbo.view.IReturnItemView

import kotlinx.android.synthetic.main.activity_address_manager.*

class AddressManagerActivity : BaseActivity(), IReturnItemView {
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            // Stops the pull-to-refresh spinner that the listener in initView starts.
            refreshlayout.isRefreshing = false
            val addressListBean = gson!!.fromJson(result, AddressManagerBean.MainData::class.java)
            // A null list shows the empty view in place of the RecyclerView.
            if (addressListBean.data.addressList != null) {
                // The default id is set before the rows, so it is already in place when setNewData
                // redraws them.
                adressAdapter!!.setDefaultID(addressListBean.data.default_address_id)
                adressAdapter!!.setNewData(addressListBean.data.addressList)
                addressManager_blackId.visibility = View.GONE
                addressManager_recyclerviewId.visibility = View.VISIBLE
            } else {
                addressManager_blackId.visibility = View.VISIBLE
                addressManager_recyclerviewId.visibility = View.GONE
            }
        } else if (item == int_ONE) {
            // Answer to the int_THREE per-address request: the caller is told it succeeded, and
            // this screen closes.
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    private var flag: Int = 0
    var adressAdapter: AddressManagerAdapter? = null
    var presenter: HttpItemContPresenter? = null
    override fun initView() {
        // Defaults to int_ONE, the management mode.
        flag = intent.getIntExtra(STR_FLAG, int_ONE)
        when (flag) {
            int_ONE -> titleBar_titleId.text = "地址管理"
            int_TWO -> titleBar_titleId.text = "选择地址"
            int_THREE -> titleBar_titleId.text = "修改地址"
        }
        presenter = AddressManagerPresenter(this, this)
        presenter!!.doHttp(this, null, int_ZREO)
        addressManager_recyclerviewId.layoutManager = LinearLayoutManager(this)
        adressAdapter = AddressManagerAdapter()
        addressManager_recyclerviewId.adapter = adressAdapter
        refreshlayout.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        refreshlayout.setOnRefreshListener {
            presenter!!.doHttp(this, null, int_ZREO)
        }
        adressAdapter!!.setOnItemClickListener { adapter, view, position ->
            var adress = adapter.getItem(position) as AddressManagerBean.Address
            // In int_TWO mode, a tap returns the address to the activity that started this one,
            // sending both its id and the whole object.
            if (flag == int_TWO) {
                var intent = Intent()
                intent.putExtra(STR_ADDRESS_ID, adress.address_id)
                intent.putExtra(STR_DATA, adress)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else if (flag == int_THREE) {
                // In int_THREE mode, a tap sends the address id as request int_ONE; the screen
                // closes only when onMsgResult gets that answer.
                presenter!!.doHttp(this, adress.address_id, int_ONE)
            } else {
                // Any other flag opens the tapped address in AppendAddressActivity with STR_TYPE
                // true and passes the current flag along.
                var intent = Intent(this, AppendAddressActivity::class.java)
                intent.putExtra(STR_TYPE, true)
                intent.putExtra(STR_FLAG, flag)
                intent.putExtra(STR_ADDRESS_ID, adress.address_id)
                startActivityForResult(intent, int_ZREO)
            }
        }
        adressAdapter!!.setClikEdt(object : IClikEditView {
            override fun onClik(adressID: String) {
                var intent1 = Intent(this@AddressManagerActivity, AppendAddressActivity::class.java)
                intent1.putExtra(STR_TYPE, true)
                // The edit button always passes int_ONE, whatever mode this screen was opened in.
                intent1.putExtra(STR_FLAG, int_ONE)
                intent1.putExtra(STR_ADDRESS_ID, adressID)
                startActivityForResult(intent1, int_ZREO)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            R.id.addressManage_addId -> startActivityForResult(Intent(this, AppendAddressActivity::class.java), int_ZREO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only AppendAddressActivity is started with request code int_ZREO here, so any saved
        // change reloads the list.
        if (requestCode == int_ZREO && resultCode == Activity.RESULT_OK) {
            presenter!!.doHttp(this, null, int_ZREO)
        }
    }

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_address_manager
}
