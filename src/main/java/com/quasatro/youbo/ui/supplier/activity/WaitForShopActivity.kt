/*
 * Dispatches a supplier order. The screen shows the consignee from the
 * OrderDetailBean.ShippingAddress extra and loads express company names through APINewPresenter
 * with request code int_ZREO. The user picks a company in a DataWheelViewPopuwindow and submits it
 * with the typed tracking number and the STR_ORDER_ID extra under request code int_ONE. Both
 * replies arrive in onMsgResult, told apart by that code, and a successful dispatch posts
 * UserEnum.upDataShop on EventBus, returns RESULT_OK and closes.
 */
package com.quasatro.youbo.ui.supplier.activity

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ExpressListBean
import com.quasatro.youbo.model.OrderDetailBean
import com.quasatro.youbo.model.ReturnNewBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pupuwindow.DataWheelViewPopuwindow
import com.quasatro.youbo.view.IClikEditView
import com.quasatro.youbo.view.IReturnFailHttpView
import org.greenrobot.eventbus.EventBus

/**
 *  待发货
 */
class WaitForShopActivity : BaseActivity() , IReturnFailHttpView {
    lateinit var presenter: APINewPresenter
    lateinit var popupWindow: DataWheelViewPopuwindow
    /**
     * Express company names for the picker. The list stays empty until the list reply arrives with
     * code_New_OK, so a picker opened earlier shows no entries.
     */
    var expresslist = ArrayList<String>()


    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_wait_for_shop
    }

    /**
     * item is the request code given to doHttp, which routes each reply to its own branch.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            // If the parse yields null, ?.let skips the update and the old list stays.
            gson.fromJson(result, ExpressListBean.MainData::class.java)?.let {
                if (it.code == code_New_OK){expresslist = it.data.list}
            }
        } else if (item == int_ONE) {
            val bean = gson.fromJson(result, ReturnNewBean::class.java)
            if (bean.code == code_New_OK) {
                EventBus.getDefault().post(UserEnum.upDataShop)
                ToastCommonUtils.showCommonToast(this, "发货成功！")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                if (!strUtils.isEmpty(bean.message)) {
                    ToastCommonUtils.showCommonToast(this, bean.message)
                }
            }
        }
    }

    override fun onFail(item: Int, result: String) {
    }

    override fun initView() {
        // The caller must put a ShippingAddress under STR_DATA, because the cast has no null
        // check.
        val address=intent.getSerializableExtra(STR_DATA ) as OrderDetailBean.ShippingAddress

        val titleID=findViewById(R.id.titleBar_titleId) as TextView
        titleID.text = "待发货"
        // Empty fields leave whatever text the layout already holds.
        if (!strUtils.isEmpty( address.consignee)){
            (findViewById(R.id.tv_name) as TextView).text="收货人："+address.consignee}
        if (!strUtils.isEmpty( address.mobile)){
            (findViewById(R.id.tv_phone_no) as TextView).text=address.mobile}
        if (!strUtils.isEmpty( address.address)){
            (findViewById(R.id.tv_adress) as TextView).text=address.address}

        presenter= APINewPresenter(this,this)
        presenter.doHttp(this, UrlUtil.URL_SUP_ORDER_SHIPPINGLIST, HashMap(), int_ZREO)

    }



    /**
     * Last company name reported by the picker callback. It is sent as STR_SHIPPING_NAME even
     * while still empty.
     */
    var adressInfo:String=""
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.titleBar_leftId -> finish()
            // picker confirm: close it and show the chosen express company
            2131820989 -> {
                popupWindow.dismiss()
                val tvChooseExpress=findViewById(R.id.tv_choose_express) as TextView
                tvChooseExpress.setText( adressInfo)
            }
            R.id.tv_choose_express -> {
                // Each tap builds a fresh popup and replaces the one held in popupWindow.
                popupWindow = DataWheelViewPopuwindow(this, this)
                popupWindow.setViewData(expresslist.toTypedArray()
                )
                popupWindow.getInfo(object :IClikEditView{
                    override fun onClik(info: String) {
                        // This only records the choice, and the label changes when the confirm
                        // view is clicked.
                        adressInfo=info
                    }

                })
                popupWindow.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
            }
            R.id.tv_order_submit -> {

                val params= HashMap<String, String>()
                params.put(STR_SHIPPING_NAME,adressInfo)
                params.put(STR_INVOICE_NO,(findViewById(R.id.edt_express_no) as EditText).text.toString())
                params.put(STR_ORDER_ID,intent.getStringExtra(STR_ORDER_ID))
                presenter.doHttp(this, UrlUtil.URL_SUP_ORDER_DISPATCH, params, int_ONE)
            }
            R.id.tv_over -> {
                popupWindow.dismiss()
            }
        }
    }


}
