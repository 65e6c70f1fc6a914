/*
 * Binds supplier return-address rows into a swipeable list, showing the default marker and
 * separator only when the item's is_set flag counts as true. Each row wires two click handlers:
 * the delete action removes the row from the adapter's data and passes the supplier id on, while
 * tapping the content passes the whole item on for editing. A ViewClickListener is supplied
 * through the property or setViewClickListener; without one, deletion stays local.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.quasatro.youbo.R
import com.quasatro.youbo.model.SupplierAdressBean
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils

class SupplierAddressManagerAdapter: BaseQuickAdapter<SupplierAdressBean.Data, MyBaseViewHolder>(R.layout.item_return_address_manager),ConstantStringUtils {
    var onViewClickListener: ViewClickListener? = null
    var flag: Int = 1
    var strUtils = StringUtils()
    override fun convert(helper: MyBaseViewHolder, item: SupplierAdressBean.Data) {
        if(StringUtils.isTrue(item.is_set)){
            helper.getView<TextView>(R.id.etv_default).visibility = View.VISIBLE
            helper.getView<View>(R.id.img_botoom_line).visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so rows with and without a
            // default share one layout.
            helper.getView<TextView>(R.id.etv_default).visibility = View.INVISIBLE
            helper.getView<View>(R.id.img_botoom_line).visibility = View.INVISIBLE
        }
        if (!strUtils.isEmpty(item.name) || !strUtils.isEmpty(item.tel)) {
            // Name and phone share one label, joined by three spaces: "A" and "123" give "A
            // 123".
            helper.setText(R.id.tv_name_phone, item.name + "   " + item.tel)
        }
        if (!strUtils.isEmpty(item.address)) {
            helper.setText(R.id.tv_return_address, item.address)
        }
        // Remove the row locally, close the swipe menu, then let the listener delete it remotely
        helper.getView<View>(R.id.tv_right_delete).setOnClickListener(View.OnClickListener {
            // layoutPosition is read at click time, so it reflects the row's current place after
            // earlier removals.
            data.removeAt(helper.layoutPosition)
            notifyDataSetChanged()
            (helper.getView<View>(R.id.es_layout) as EasySwipeMenuLayout).resetStatus()
            if (null != onViewClickListener)
                onViewClickListener!!.deleteAddress(item.suppliers_id)
        })
        helper.getView<View>(R.id.content).setOnClickListener(View.OnClickListener {
            if (null != onViewClickListener)
                onViewClickListener!!.editAddress(item)
        })

    }

    fun setViewClickListener(listener: ViewClickListener?) {
        onViewClickListener = listener
    }

    interface ViewClickListener {
        fun deleteAddress(suppliersId: String)
        fun editAddress(item: SupplierAdressBean.Data)
    }
}
