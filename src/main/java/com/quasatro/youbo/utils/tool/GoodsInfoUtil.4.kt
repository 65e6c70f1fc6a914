package com.quasatro.youbo.utils.tool

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quasatro.youbo.adapter.GoodsShopItemAdpter
import com.stx.xhb.xbanner.XBanner

/**
 * Holds view and adapter references. This class assigns none of them, so whoever fills it must set
 * every field before it is read.
 */
class GoodsInfoUtil : ConstantIntUtils, ConstantStringUtils {

    /**
     * Each lateinit field throws UninitializedPropertyAccessException if read before it is
     * assigned, so a field for a view that was never bound must not be read.
     */
    lateinit var tv_bannerpage: TextView
    lateinit var tv_goods_name: TextView
    lateinit var tv_old_price: TextView
    lateinit var tv_old_price_two: TextView
    lateinit var tv_type_tag: TextView
    lateinit var tv_prompt: TextView
    lateinit var tv_hour: TextView
    lateinit var tv_promotion_sales: TextView
    lateinit var tv_over_time: TextView
    lateinit var tv_sale_price: TextView
    lateinit var tv_in_stock: TextView
    lateinit var tv_goods_service: TextView
    lateinit var tv_purse_bag: TextView// 加入钱包文本
    lateinit var tv_hot_sales: TextView// 热销
    lateinit var tv_sales_progressbar: TextView// 热销进度
    lateinit var tv_goods_shop_name: TextView
    lateinit var tv_special_sale: TextView
    lateinit var tv_sale_price_two: TextView
    lateinit var tv_minute: TextView
    lateinit var tv_second: TextView
    lateinit var progress_sales: ProgressBar
    lateinit var xbanner_goodsinfo: XBanner
    lateinit var layout_promotion_addview: LinearLayout
    lateinit var layout_coupon_addview: LinearLayout// 加入优惠券
    lateinit var layout_limit_time: LinearLayout
    lateinit var layout_promotion: LinearLayout// 单品优惠提示布局
    lateinit var layout_coupon: LinearLayout
    lateinit var layout_service: LinearLayout// 加入服务列表
    lateinit var layout_goods_shop: LinearLayout
    lateinit var iv_limited_time_sale: ImageView
    lateinit var iv_goods_shop: ImageView
    lateinit var recyclerView_shop_goods: RecyclerView
    lateinit var constraintLayout_one: ConstraintLayout
    lateinit var constraintLayout_banner: ConstraintLayout//商品banner布局
    lateinit var view_line_one: View//线1
    lateinit var view_line_two: View//线2
    lateinit var view_line_three: View//线3
    /**
     * Also lateinit, so reading it before an adapter is assigned throws in the same way.
     */
    lateinit var shopGoodsAdpter: GoodsShopItemAdpter
}
