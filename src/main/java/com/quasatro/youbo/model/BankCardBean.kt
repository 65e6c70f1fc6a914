/*
 * Groups two data classes: MainData pairs a list of Data items with an integer code and message.
 */
package com.quasatro.youbo.model

import java.io.Serializable

class BankCardBean {
    data class MainData (
        val data: List<Data>,
        val code: Int,
        val message: String
    )
   /**
    * Only this class implements Serializable; MainData does not.
    */
   data  class Data(
        val bank_id: Int,
        val bg_img: String,
        val info: String,
        val logo: String,
        val name: String,
        val status: Int
    ):Serializable
}
