/*
 * Nests MainData, which wraps a list of Data entries with a code and message; every Data field is
 * a String.
 */
package com.quasatro.youbo.model

import java.util.ArrayList

class BankListBean {
    data class MainData (
        var data: ArrayList<BankListBean.Data>,
        val code: Int,
        val message: String
    )

    data class Data(
        val bank_bg_img: String,
        val bank_id: String,
        val bank_logo: String,
        val bank_name: String,
        val card_id: String,
        val card_no: String,
        val real_name: String
    )
}
