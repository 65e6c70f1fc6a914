/*
 * Turns an order's order, pay and shipping status codes into a display label. For each matched
 * case it first passes an index and the label to the subclass through getReturn1, then returns the
 * label. Checks run in order, so order_status "2" wins over any pay or shipping code. Combinations
 * that match nothing return "无效订单" without calling the hook. The companion's one-argument
 * getOrderStatus labels order_status alone and needs no instance.
 */
package com.quasatro.youbo.utils.tool

/**
 * 订单工具类
 *
 */

abstract class OrderStatusUtil : ConstantIntUtils {

    var arrayList = arrayListOf("已取消", "未付款", "待发货", "部分发货", "已发货", "交易成功", "已确认")

    fun getOrderStatus(order_status: String, shipping_status: String, pay_status: String): String {

        if ("2" == order_status) {
            getReturn(int_ZREO, arrayList[int_ZREO])
            return arrayList[int_ZREO]
        } else if ("0" == pay_status && "0" == shipping_status) {
            getReturn(int_ONE, arrayList[int_ONE])
            return arrayList[int_ONE]
        } else if ("2" == pay_status && ("1" == order_status || "5" == order_status || "6" == order_status)) {
            // If shipping_status is neither "0" nor "3", control falls through to the checks
            // below; e.g. pay "2", order "6", shipping "4" reaches the next branch.
            if ("0" == shipping_status) {
                getReturn(int_TWO, arrayList[int_TWO])
                return arrayList[int_TWO]
            } else if ("3" == shipping_status) {
                getReturn(int_TWO, arrayList[int_SIX])
                return arrayList[int_SIX]
            }
        }
        if ("2" == pay_status && "6" == order_status && "4" == shipping_status) {
            getReturn(int_THREE, arrayList[int_THREE])
            return arrayList[int_THREE]
        } else if ("2" == pay_status && ("1" == order_status || "5" == order_status) && "1" == shipping_status) {
            getReturn(int_FOUR, arrayList[int_FOUR])
            return arrayList[int_FOUR]
        } else if ("2" == pay_status && ("1" == order_status || "5" == order_status) && "2" == shipping_status) {
            getReturn(int_FIVE, arrayList[int_FIVE])
            return arrayList[int_FIVE]
        }
        return "无效订单"
    }

    /**
     * Every matching branch reports through this single point before reaching the subclass's
     * getReturn1.
     */
    fun getReturn(item: Int, typestr: String) {
        getReturn1(item, typestr)
    }

    abstract fun getReturn1(item: Int, type: String)

    companion object {
        // order_status: 订单状态 0 未付款 1 付款中 2已付款未确认 3 已取消 4 退货 5 无效订单 6 未发货 7已发货 8 已收货 9 备货中 10部分商品发货 11发货中
        fun getOrderStatus(order_status: String) = when (order_status) {
            "0" -> "未付款"
            "1" -> "付款中"
            "2" -> "已付款未确认"
            "3" -> "已取消"
            "4" -> "退货"
            "5" -> "无效订单"
            "6" -> "未发货"
            "7" -> "已发货"
            "8" -> "已收货"
            "9" -> "备货中"
            "10" -> "部分商品发货"
            "11" -> "发货中"
            else -> "未知状态"
        }
    }
}
