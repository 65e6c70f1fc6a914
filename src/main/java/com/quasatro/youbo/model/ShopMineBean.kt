/*
 * Nested data holders describe a shop owner's account view: MainData pairs a Data payload with a
 * Status, and Data carries a list of Forum entries next to counts, money figures and flags.
 */
package com.quasatro.youbo.model

/**
 * The outer class has no members of its own and only groups the nested classes, which are
 * referenced as ShopMineBean.MainData and so on.
 */
class ShopMineBean {

    data class MainData(
        var data: Data,
        var status: Status
    )

    /**
     * Every property is non-null with no default, so a Data needs every value at construction.
     */
    data class Data(
        var bonus_nub: Int,
        var cash_cfg: String,
        var choiceness_nub: String,
        var forum: List<Forum>,
        var h5_url: String,
        var headimg: String,
        var id: String,
        var is_show: String,
        var is_supplier: String,
        var is_upgrade: Int,
        var material_nub: String,
        var my_day_unincome: String,// 日收益
        var my_month_unincome: String,// 月收益
        var myincome_total: String,
        var myuncome: String,
        var share_sum: String,
        var shop_code: String,
        var shop_desc: String,
        var shop_headimg: String,
        var shop_id: String,
        var shop_img: String,
        var shop_level: String,
        var shop_name: String,
        var tb_nub: String,
        var unread_news: String,
        var user_money: String,
        var user_name: String,
        var vip_number: String,
        var welove: Int,
        var frozen_money:String,
        var is_realname: String,
    )

    data class Forum(var cate_id: String, var cate_name: String, var logo: String)

    data class MaterialThumbImg(var first_img: String)

    data class Status(var succeed: Int)

}
