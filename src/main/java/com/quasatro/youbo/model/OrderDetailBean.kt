/*
 * Nested data classes give the shape of one order's detail data, with MainData at the top wrapping
 * a Data payload and a Status. Data gathers the order's express entries, goods lines, a single
 * OrderList record, the shipping address and a WuLiu summary. Every nested class keeps all-String
 * fields except the Int in WuLiu and the object references between classes.
 */
package com.quasatro.youbo.model

import java.io.Serializable

/**
 * The outer class has no members of its own and only groups the nested types under one name.
 */
class OrderDetailBean {
    //expressInfo
    data class ExpressInfoBean(
        var cur_status: CurStatus,
        var shipping_name: String,
        var shipping_no: String
    )
    data class MainData(
        var data: Data,
        var status: Status
    )
    data class CurStatus(
        var context: String,
        var ftime: String,
        var location: String,
        var time: String
    )

    /**
     * OrderList and ShippingAddress are single objects here, while expressInfo and goodsList hold
     * many entries.
     */
    data class Data(
        var expressInfo: List<ExpressInfoBean>,
        var goodsList: List<Goods>,
        var orderList: OrderList,
        var shippingAddress: ShippingAddress,
        var wuliu: WuLiu
    )

    /**
     * Info has the same three fields as ExpressInfoBean, but as read-only vals.
     */
    data class WuLiu(
        val info: Info,
        val shipping_no_sum: String,
        val shipping_no_totle: Int
    )

    data class Info(
        val cur_status: CurStatus,
        val shipping_name: String,
        val shipping_no: String
    )

    /**
     * This is the only Serializable class here, and all its fields are Strings, so it can be
     * passed whole through Java serialization.
     */
    data class ShippingAddress(
        var address: String,
        var consignee: String,
        var mobile: String
    ):Serializable

    /**
     * Amounts, statuses and ids are all strings, so any arithmetic or comparison must parse them
     * first.
     */
    data class OrderList(
        var address: String,
        var city: String,
        var consignee: String,
        var country: String,
        var district: String,
        var formated_add_time: String,
        var formated_expire_time: String,
        var formated_bonus: String,
        var formated_discount: String,
        var formated_goods_amount: String,
        var formated_money_paid: String,
        var formated_order_amount: String,
        var formated_pay_time: String,
        var formated_shipping_fee: String,
        var formated_shipping_time_end: String,
        var formated_surplus: String,
        var formated_tb_money: String,
        var froms: String,
        var if_back: String,
        var is_shopman: String,
        var mobile: String,
        var order_amount: String,
        var order_id: String,
        var order_sn: String,
        var order_status: String,
        var pay_name: String,
        var pay_status: String,
        var pay_time: String,
        var province: String,
        var shipping_id: String,
        var shipping_status: String,
        var constant_status_desc: String,
        var shipping_time_end: String,
        var user_id: String,
        var chat_id: String,
        var whosbuyer: String
    )

    /**
     * goods_number, goods_price and subtotal are strings, so a total has to be computed by parsing
     * them.
     */
    data class Goods(
        var goods_attr: String,
        var goods_id: String,
        var goods_name: String,
        var goods_number: String,
        var goods_price: String,
        var goods_redirect: String,
        var goods_sn: String,
        var goods_thumb: String,
        var is_back: String,
        var market_price: String,
        var product_id: String,
        var rec_id: String,
        var subtotal: String,
        var suppliers_id: String,
        var back_status: String,
        var back_url: String,
        var split_money: String
    )
}
