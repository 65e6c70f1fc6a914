/*
 * Lists the banks to choose from, showing each one's logo and name.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BankCardBean

class OpenBankAdapter : BaseQuickAdapter<BankCardBean.Data, MyBaseViewHolder>(R.layout.item_bank_choose) {
    override fun convert(helper: MyBaseViewHolder, item: BankCardBean.Data) {
        // The logo is turned into a string before being passed to the image-loading overload of
        // setImage.
        val bankLogo = item.logo.toString()
       helper.setImage(R.id.imgBank,bankLogo,mContext,2)
       helper.setText(R.id.tvBankName,item.name)
    }

}
