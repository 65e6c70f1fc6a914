package com.quasatro.youbo.utils.tool

// The string constant accessors (STR_CHECK_OLD_PHONE through STR_ORDERS_INFO among them)
// are inherited unchanged from the default implementations of ConstantStringUtils.
class GoodsInfoUtil : ConstantIntUtils, ConstantStringUtils
