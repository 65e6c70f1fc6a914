package com.quasatro.youbo.utils.tool

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.quasatro.youbo.adapter.GoodsInfoRecommendAdapter
import com.quasatro.youbo.adapter.GoodsShopItemAdpter
import com.quasatro.youbo.adapter.TextViewAdapter
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.XBannerVideosView
import com.stx.xhb.xbanner.XBanner

/**
 * Holds the view references for one goods detail screen, built for a single goods_id with one
 * click listener shared by its views.
 */
class GoodsInfoUtil(
        val activity: Activity, val goods_id: String, val onclikView: View.OnClickListener) : ConstantIntUtils, ConstantStringUtils {


    /**
     * The constructor sets none of these lateinit properties, and reading one before it is
     * assigned throws UninitializedPropertyAccessException. Every view must be assigned before any
     * code reads it.
     */
    lateinit var itemBean: GoodsInfoNewBean.Data
    lateinit var shopGoodsAdpter: GoodsShopItemAdpter
    lateinit var recommendAdpter: GoodsInfoRecommendAdapter
    lateinit var tvTypeAdpter: TextViewAdapter
    /**
     * Stays null until a countdown is assigned, so every use needs a null check.
     */
    private var downTime: textCountDownTime? = null
    private var scollY: Int = 0
    lateinit var xbanner_goodsinfo: XBanner
    lateinit var video_xbanner: XBannerVideosView
    lateinit var iv_video_play: ImageView

    lateinit var tv_bannerpage: TextView
    lateinit var tv_hot_sales: TextView
    lateinit var tv_goods_name: TextView
    lateinit var tv_sale_price: TextView
    lateinit var tv_goods_shop_name: TextView
    lateinit var tv_sales_progressbar: TextView
    lateinit var tv_special_sale: TextView
    lateinit var tv_old_price: TextView
    lateinit var tv_in_stock: TextView
    lateinit var tv_type_tag: TextView
    lateinit var tv_promotion_sales: TextView
    lateinit var tv_sale_price_two: TextView
    lateinit var tv_goods_name_three: TextView
    lateinit var tv_sale_price_three: TextView
    lateinit var tv_type_tag_three: TextView
    lateinit var tv_old_price_two: TextView
    lateinit var tv_old_price_three: TextView
    lateinit var tv_goods_service: TextView
    lateinit var tv_material_name: TextView
    lateinit var tv_material_time: TextView
    lateinit var tv_material_split: TextView
    lateinit var tv_material_content: TextView

    lateinit var tv_purse_bag: TextView
    lateinit var tv_purse_bag_three: TextView
    lateinit var tv_over_time: TextView
    lateinit var recyclerView_recommend: RecyclerView
    lateinit var recycler_product_specification: RecyclerView
    lateinit var recyclerView_shop_goods: RecyclerView

    lateinit var layout_limit_time: LinearLayout
    lateinit var layout_promotion: LinearLayout
    lateinit var layout_promotion_addview: LinearLayout
    lateinit var layout_coupon: LinearLayout
    lateinit var layout_coupon_addview: LinearLayout
    lateinit var layout_material: LinearLayout
    lateinit var layout_specification: LinearLayout
    lateinit var layout_goods_shop: LinearLayout
    lateinit var iv_material_user: ImageView
    lateinit var iv_shop_materical: ImageView
    lateinit var relayout_sigle: RelativeLayout
    lateinit var image_single: ImageView
    lateinit var constraintLayout_one: ConstraintLayout
    lateinit var constraintLayout_name_one: ConstraintLayout
    lateinit var constraintLayout_name_two: ConstraintLayout
    lateinit var constraintLayout_banner: ConstraintLayout
    lateinit var iv_limited_time_sale: ImageView
    lateinit var iv_goods_shop: ImageView
    lateinit var layout_service: LinearLayout
    lateinit var tv_prompt: TextView
    lateinit var tv_prompt_three: TextView

    lateinit var view_line_one: View
    lateinit var view_line_two: View
    lateinit var view_line_three: View
    lateinit var view_line_for: View
    lateinit var view_line_seven: View
    lateinit var view_line_five: View
    lateinit var view_line_sixe: View
    lateinit var tv_look_more: TextView
    lateinit var progress_sales: ProgressBar

    lateinit var iv_material_multiimage: MultiImageView
    /**
     * Assigned in init, so unlike the other lateinit properties it is always ready once
     * construction ends.
     */
    private lateinit var strUtil: StringUtils
    private var measuringWidth: Int = 0
    private var bobyHeight: Int = 0
    private var goodsInfoHight: Int = 0
    private var halfbobyHeight: Int = 0
    private var isScool: Boolean = false
    private var isHotShow: Boolean = false
    lateinit var tv_minute: TextView
    lateinit var tv_hour: TextView
    lateinit var tv_second: TextView
    var materialHight = 0


    /**
     * Runs after the property initializers above, which execute in declaration order, so these
     * values win. measuringWidth ends as 726, not 0, and isScool as true, not false. The three
     * heights start at 0.
     */
    init {
        this.strUtil = StringUtils()
        measuringWidth = 726
        bobyHeight = 0
        goodsInfoHight = 0
        halfbobyHeight = 0
        isScool = true
    }


}
