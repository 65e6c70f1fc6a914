/*
 * Handles a tap on an order row's action button. It derives a dialog type from the order's status
 * fields and asks for confirmation in a CustomBaseDialog. On yes, it has the adapter's presenter
 * send the request for this order id and row position. dataBean must be non-null, and
 * adapter.mContext must be an Activity.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.view.View
import com.quasatro.youbo.model.OrdersBean
import com.quasatro.youbo.utils.view.CustomBaseDialog

internal class OrdersSecondAdapterButtonClick(private val adapter: OrdersSecondAdapter,
                                              private val dataBean: OrdersBean.Order?,
                                              private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // 根据订单状态决定弹窗类型
        var type = adapter.int_ZREO
        // Checks run in order, so order_status "2" wins over any pay or shipping state; for
        // example, pay "2", shipping "1" and order "1" give int_THREE.
        if ("2" == dataBean!!.order_status) {
            type = adapter.int_ONE
        } else if ("0" == dataBean.pay_status && "0" == dataBean.shipping_status) {
            type = adapter.int_TWO
        } else if ("2" == dataBean.pay_status && ("1" == dataBean.shipping_status || "4" == dataBean.shipping_status || "2" == dataBean.shipping_status) &&
                ("1" == dataBean.order_status || "5" == dataBean.order_status || "6" == dataBean.order_status)) {
            type = adapter.int_THREE
        }

        val list = arrayListOf<String>("确认删除订单吗?", "确认取消订单吗?", "确定收货吗?")
        // When no status matches, no dialog is shown at all.
        if (type == adapter.int_ZREO) {
            return
        }
        val dialog = CustomBaseDialog(adapter.mContext)
        // The prompt is picked by type's offset from int_ONE, so the three prompts line up with
        // int_ONE, int_TWO and int_THREE in that order.
        dialog.setContent(list[type - adapter.int_ONE])
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                // Each dialog type maps to the presenter code one step lower: int_ONE sends
                // int_ZREO, int_TWO sends int_ONE, and int_THREE sends int_TWO.
                if (type == adapter.int_ONE) {
                    adapter.presenter!!.doHttp(adapter.mContext as Activity, dataBean.order_id, position, adapter.int_ZREO)
                } else if (type == adapter.int_TWO) {
                    adapter.presenter!!.doHttp(adapter.mContext as Activity, dataBean.order_id, position, adapter.int_ONE)
                } else if (type == adapter.int_THREE) {
                    adapter.presenter!!.doHttp(adapter.mContext as Activity, dataBean.order_id, position, adapter.int_TWO)
                }
                dialog.dismiss()
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })



        dialog.show()
    }
}
