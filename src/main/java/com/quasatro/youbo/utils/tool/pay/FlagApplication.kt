package com.quasatro.youbo.utils.tool.pay

/**
 * What an Alipay payment pays for, which ZFBPayUtil's answer handling tells apart.
 */
object FlagApplication {
    const val PAY_FOR_ORDER = 1 // 支付订单
    const val PAY_FOR_DEPOSIT = 2 // 定金
    const val PAY_Supplier = 3 // 供应商保证金
    const val PAY_FOR_CHONGZHI = 4 // 用户充值
}
