/*
 * Handles the two buttons of the delete confirmation dialog. Both buttons close the dialog. Only
 * "yes" records the row position on the adapter and sends the delete request through the adapter's
 * presenter.
 */
package com.quasatro.youbo.adapter

import com.quasatro.youbo.model.OfficialMaterialBean
import com.quasatro.youbo.utils.view.CustomBaseDialog

internal class OfficialMaterialDeleteDialogListener(val adapter: OfficialMaterialAdapter,
                                                    val holder: MyBaseViewHolder,
                                                    val data: OfficialMaterialBean.Data, val dialog: CustomBaseDialog) : CustomBaseDialog.OnCustomDialogListener {

    override fun setNoOnclick() {
        dialog.dismiss()
    }

    override fun setYesOnclick() {
        dialog.dismiss()
        // The position is read when the user confirms, not when the dialog was built, so it
        // reflects the row's current place in the list.
        adapter.clikItem = holder.layoutPosition
        val map = hashMapOf<String, String>()
        map[adapter.STR_ACT] = adapter.STR_DELETE_MATERIAL
        map[adapter.STR_MATERIAL_ID] = data.material_id
        // int_TEN is the request code for delete. The share callback uses int_ZREO instead.
        adapter.presenter!!.doHttp(adapter.activity, map, adapter.int_TEN)
    }

}
