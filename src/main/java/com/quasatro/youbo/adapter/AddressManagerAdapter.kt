/*
 * Binds address rows in a list. Each row shows the consignee, phone and merged address, marks the
 * row whose id matches the stored default, and sends taps on its choose icon to a registered
 * callback with that row's address_id. setClikEdt must run before any tap, since the click handler
 * dereferences clikItem with !!.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.AddressManagerBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.view.IClikEditView

class AddressManagerAdapter : BaseQuickAdapter<AddressManagerBean.Address, MyBaseViewHolder>(R.layout.item_address_manager), ConstantStringUtils, ConstantIntUtils{

    var clikItem: IClikEditView? = null
    var flag= 1
    /**
     * Compared with each item's address_id during binding.
     */
    var defaultId:String=""

    fun setDefaultID(defaultId: String) {
        this.defaultId = defaultId
    }

    override fun convert(helper: MyBaseViewHolder, item: AddressManagerBean.Address) {
        // the default address shows its marker
        if (defaultId == item.address_id) {
            helper.getView<TextView>(R.id.itemAddressManager_morenImgId).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.itemAddressManager_morenImgId).visibility = View.GONE
        }
        // Empty fields skip setText, so a reused holder keeps its earlier text.
        if (!StringUtils.isEmpty(item.consignee))helper.setText(R.id.itemAddressManager_nameId,item.consignee)
        if (!StringUtils.isEmpty(item.mobile))helper.setText(R.id.itemAddressManager_phoneId,item.mobile)
        if (!StringUtils.isEmpty(item.merged)){
            helper.setText(R.id.itemAddressManager_addressId,item.merged)
        }

        // no divider after the last item
        if(helper.layoutPosition==data.size-1){
            // With three addresses, only position 2 hides it; INVISIBLE keeps the line's space.
            helper.getView<View>(R.id.view_line).visibility=View.INVISIBLE
        }else{
            // Reset is needed because a holder once bound last may be reused elsewhere.
            helper.getView<View>(R.id.view_line).visibility=View.VISIBLE
        }
        helper.getView<ImageView>(R.id.itemAddressManager_chooseImgId).setOnClickListener {
            clikItem!!.onClik(item.address_id)
        }

    }
    fun setClikEdt(clikedt: IClikEditView) {
        this.clikItem = clikedt
    }
}
