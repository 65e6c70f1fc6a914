/*
 * Shows a bottom sheet of two payment rows. Tapping one dismisses the sheet and then passes its
 * channel code to onPick, so the sheet is already closed when the caller starts paying. Each
 * showSheet call builds a new sheet.
 */
package com.quasatro.youbo.ui.live

import android.app.Activity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quasatro.youbo.databinding.BottomSheetPayChannelBinding

/** The live recharge's pay-method sheet: [onPick] gets "wxpay" or "alipay". */
class LiveRechargePayDialog(private val activity: Activity, private val onPick: (String) -> Unit) {

    fun showSheet() {
        val sheet = BottomSheetDialog(activity)
        val binding = BottomSheetPayChannelBinding.inflate(activity.layoutInflater)
        binding.itemWechatPay.setOnClickListener { sheet.dismiss(); onPick("wxpay") }
        binding.itemAlipay.setOnClickListener { sheet.dismiss(); onPick("alipay") }
        sheet.setContentView(binding.root)
        sheet.show()
    }
}
