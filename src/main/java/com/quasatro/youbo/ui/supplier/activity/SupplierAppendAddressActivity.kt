/*
 * Form for creating or updating a supplier address. initView decides edit mode from the STR_TYPE
 * extra and pre-fills the fields from a parcelable address bean when one is passed. Tapping the
 * right title text collects the trimmed fields and the switch state through AdressHelper, then
 * sends either an add request (item int_ONE) or an update request (item int_TWO). A successful
 * reply shows a toast and finishes with RESULT_OK, which the caller uses to reload its list; a
 * failure keeps the form open and shows the server message.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.app.Activity
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.model.SupplierAdressBean
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.AdressHelper
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_supplier_append_address.*

class SupplierAppendAddressActivity : BaseActivity(), IReturnFailHttpView {

    override fun getMContentLayoutResoureId(): Int = R.layout.activity_supplier_append_address

    var isboolEdit = false
    var addressInfo: SupplierAdressBean.Data? = null
    lateinit var presenter: APINewPresenter
    var adressHelper = AdressHelper()
    var address_id = ""

    override fun initView() {
        isboolEdit = intent.getBooleanExtra(STR_TYPE, false)
        // Null when opened for adding, since the list's add button passes no extras.
        addressInfo = intent.getParcelableExtra<SupplierAdressBean.Data>(STR_SUPPLIER_ADRESS_BEAN)

        if (isboolEdit) {
            titleBar_titleId.text = "修改地址"
        } else {
            titleBar_titleId.text = "新增地址"
        }

        titleBar_rightTvRelativeId.visibility = View.VISIBLE
        presenter = APINewPresenter(this, this)

        if (addressInfo != null) {
            edit_address_name.setText(addressInfo!!.name)
            // The phone field is filled only when tel is non-empty; otherwise it is left
            // untouched.
            if (addressInfo!!.tel.length != 0) {
                edit_address_phone.setText(addressInfo!!.tel)
            }

            edit_return_address.setText(addressInfo!!.address)
            edit_return_address_tip.setText(addressInfo!!.explain_text)

            switch_btn_default.isChecked = StringUtils.isTrue(addressInfo!!.is_set)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> {
                finish()
            }
            R.id.titleBar_rightTvId -> {
                val map = adressHelper.mapReturnAddress(this, edit_address_name.text.toString().trim(),
                        edit_address_phone.text.toString().trim(), edit_return_address.text.toString().trim(),
                        edit_return_address_tip.text.toString().trim(), switch_btn_default.isChecked)

                if (isboolEdit) {
                    // The update map gets the suppliers_id key only when a bean was passed in;
                    // edit mode without a bean sends the map without it.
                    if (addressInfo != null) {
                        map!!.put(STR_SUPPLIERS_ID, addressInfo!!.suppliers_id)
                    }
                    editAddress(map)
                } else {
                    saveAddress(map)
                }
            }
        }
    }

    fun saveAddress(mapReturnAddress: HashMap<String, String>?) {
        presenter.doHttp(this, UrlUtil.URL_SUP_SDADDRESS_ADD, mapReturnAddress, int_ONE)
    }

    fun editAddress(mapReturnAddress: HashMap<String, String>?) {
        presenter.doHttp(this, UrlUtil.URL_SUP_SDADDRESS_UPDATE, mapReturnAddress, int_TWO)
    }

    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ONE) {
            ToastCommonUtils.showCommonToast(this, "新增地址成功")
        } else if (item == int_TWO) {
            ToastCommonUtils.showCommonToast(this, "修改地址成功")
        }
        // Runs for every success code, so the caller reloads its list after either an add or an
        // update.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onFail(item: Int, result: String) {
        // The error body is parsed as ReturnNewBean and only its message is shown, and the form
        // stays open for correction.
        val bean = gson!!.fromJson<ReturnNewBean>(result, ReturnNewBean::class.java)
        ToastCommonUtils.showCommonToast(this, bean.message)
    }
}
