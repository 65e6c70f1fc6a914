/*
 * MainData holds a nullable list of Order entries. Each Order carries back_sn, refund_money,
 * statuses, a User_info block and a mutable goods_list of Goods. Goods has the same fields as
 * CustomerServiceDetailBean.Good but is a separate type.
 */
package com.quasatro.youbo.model

class CustomerSeviceBean {

    data class Goods(
        var thumb: String = "",
        var goods_name: String = "",
        var goods_attr: String = "",
        var back_goods_price: String = "",
        var back_goods_number: String = ""
    )

    data class Order(
        var user_info: User_info = User_info(),
        var back_sn: String = "",
        var refund_money: String = "",
        var status_back: String = "",
        var back_id: String = "",
        var shipping_status: String = "",
        var goods_list: MutableList<Goods> = ArrayList()
    )

    data class User_info(
        var user: String = "",
        var url: String = "",
        var tel: String = "",
        var add_time: String = ""
    )

    data class MainData(
        var data: List<Order>? = null
    )
}
