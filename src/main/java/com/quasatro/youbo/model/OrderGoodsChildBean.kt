package com.quasatro.youbo.model

/**
 * Not a data class, so equality compares references. Every field is a string, counts included;
 * only market_price is read-only.
 */
class OrderGoodsChildBean
    (
    var formated_goods_price: String, //商品价格(单价+规格价格)
    var formated_subtotal: String,//商品价格(单价+规格价格)*数量
    var goods_attr: String,       //商品规格属性
    var goods_id: String,        //商品id
    var goods_name: String,  //商品名称
    var goods_number: String,  //购买商品数
    var goods_price: String, //商品开放价格
    var goods_sn: String,    //产品代码
    var goods_thumb: String, //商品缩略图
    var is_back:String,
    var product_id: String,  //规格id
    var rec_id: String,   //订单商品id
    var redirect_url:String,
    var split_money: String, //分成的金额
    var back_status:String,
    val market_price:String
)
