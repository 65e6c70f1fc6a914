/*
 * Models a supplier settlement record payload: MainData wraps a code, a message and Data, whose
 * amounts are strings and whose money_list holds one Money entry per settlement record.
 */
package com.quasatro.youbo.model

class RecordSupplierShopBean {
    data class MainData(
            val data: Data,
            val code: Int,
            val message: String
    )

    data class Data(
            val frozen_money: String,//冻结金额
            val money_list: List<Money>,//结算记录
            val settled_money: String,//结算金额
            val supplier_money: String//供应商权益金
    )

    data class Money(
            val id: String, //id
            val add_time: String,//添加时间
            val order_sn: String,//订单编号
            val rebate_log_id: String,//分销日志id
            val result_money: String,//金额
            val texts: String,//详情
            val title: String//标题
    )
}
