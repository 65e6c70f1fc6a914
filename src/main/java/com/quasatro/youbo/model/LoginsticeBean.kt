/*
 * Models a response pairing a Status with a list of Data entries, each holding shipping fields and
 * goods image strings.
 */
package com.quasatro.youbo.model

class LoginsticeBean  {
        data class MainData(
                val data: List<Data>,
                val status: Status
        )
        data class Data(
                val goods_img: List<String>,
                val invoice_no: String,
                val shipping_name: String,
                val state: String,
                val text: String
        )
}
