/*
 * Binds each bank card row in the bank-binding list, showing the bank name, a background image, a
 * round-cropped logo and a masked card number.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BankListBean

// 绑定银行
class AddBankListAdapter : BaseQuickAdapter<BankListBean.Data, MyBaseViewHolder>(R.layout.item_banck_list) {
    override fun convert(helper: MyBaseViewHolder, item: BankListBean.Data) {


        helper.setText(R.id.tv_bank_name, item.bank_name)
        //banck背景图

        val s = item.bank_bg_img
        helper.setImage(R.id.iv_bank_bgimg, s, mContext)
        val logo = item.bank_logo
        helper.setImageCircleCrop(R.id.iv_bank_icon, logo, mContext)

        //银行卡号
        if (item.card_no.length >= 6) {

            val maskedCardNo = item.card_no.subSequence(0, 4).toString() + " **** **** **** " + item.card_no.subSequence(item.card_no.length - 3, item.card_no.length).toString()
            helper.setText(R.id.tv_bank_oumber, maskedCardNo)
            helper.setVisible(R.id.tv_bank_oumber, true)
        } else {
            helper.setVisible(R.id.tv_bank_oumber, false)
        }


    }
}
