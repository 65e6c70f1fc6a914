/*
 * Starts material deletion. A row click opens a confirmation dialog, and the actual request is
 * left to OfficialMaterialDeleteDialogListener.
 */
package com.quasatro.youbo.adapter

import android.view.View
import com.quasatro.youbo.model.OfficialMaterialBean
import com.quasatro.youbo.utils.view.CustomBaseDialog

internal class OfficialMaterialDeleteClickListener(var adapter: OfficialMaterialAdapter,
                                                   var holder: MyBaseViewHolder,
                                                   var data: OfficialMaterialBean.Data) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = CustomBaseDialog(adapter.activity)
        // The prompt asks the user to confirm deleting the material.
        dialog.content = "确认要删除素材吗？"
        // The listener receives the dialog itself so that either button can dismiss it.
        dialog.setCustomOnClickListener(OfficialMaterialDeleteDialogListener(adapter, holder, data, dialog))
        dialog.show()
    }

}
