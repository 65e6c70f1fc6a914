/*
 * Nested data classes model a supplier shop response, where MainData wraps a code, a message and a
 * Data payload grouping finance, profile, order and tool sections, all held as Strings.
 */
package com.quasatro.youbo.model

//商家
class SupplierShopBean {
    //主数据
    data class MainData(val data: Data, val code: Int, val message: String)

    //第二步数据
    data class Data(val sup_finance: SupFinance, val sup_info: SupInfo, val sup_order: SupOrder, val sup_tool: SupTool)

    /**
     * Profile section with header image and user name.
     */
    data class SupInfo(val header_img: String, val user_name: String)

    //财务
    data class SupFinance(val bond_money: String, val not_set_money: String, val today_order_money: String, val today_order_sum: String, val user_money: String)

    //订单
    data class SupOrder(val await_pay_num: String, val await_ship_num: String, val back_order_num: String, val shipped_num: String, val back_order_url: String)

    /**
     * Tool section, holding only freigh_template.
     */
    data class SupTool(val freigh_template: String)

}
