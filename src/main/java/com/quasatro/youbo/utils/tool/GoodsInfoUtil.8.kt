package com.quasatro.youbo.utils.tool

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsInfoRecommendAdapter
import com.quasatro.youbo.adapter.GoodsShopItemAdpter
import com.quasatro.youbo.adapter.TextViewAdapter
import com.quasatro.youbo.model.GoodsInfoNewBean

// Fills the goods detail screen from the loaded item data, covering prices, stock,
// countdowns, coupons, promotions, the shop block, materials and specifications.
class GoodsInfoUtil(private var activity: Activity) : ConstantIntUtils, ConstantStringUtils {

    lateinit var tv_purse_bag_three: TextView       //钱包显示编辑
    lateinit var tv_type_tag_three: TextView
    lateinit var tv_prompt_three: TextView
    lateinit var tv_goods_name_three: TextView
    lateinit var iv_limited_time_sale: ImageView

    lateinit var tv_sale_price_three: TextView
    lateinit var tv_sale_price_two: TextView
    lateinit var tv_sale_price: TextView

    lateinit var tv_purse_bag: TextView          //钱包显示状态

    lateinit var tv_in_stock: TextView           //库存
    lateinit var tv_hot_sales: TextView          //热销

    lateinit var tv_old_price_three: TextView
    lateinit var tv_old_price_two: TextView
    lateinit var tv_old_price: TextView

    var isHotShow: Boolean = false

    lateinit var tv_promotion_sales: TextView        //促销(已卖)

    private var downTime: textCountDownTime? = null
    lateinit var layout_limit_time: LinearLayout    //限时购
    lateinit var tv_over_time: TextView
    lateinit var tv_hour: TextView
    lateinit var tv_minute: TextView
    lateinit var tv_second: TextView

    lateinit var constraintLayout_one: ConstraintLayout  //特卖布局
    lateinit var constraintLayout_name_one: ConstraintLayout    //详情顶部布局（文字部分）
    lateinit var constraintLayout_name_two: ConstraintLayout

    lateinit var tv_goods_name: TextView        //商品名
    lateinit var tv_type_tag: TextView          //标签
    lateinit var tv_prompt: TextView            //提示

    lateinit var layout_coupon: LinearLayout             //优惠券大布局
    lateinit var layout_coupon_addview: LinearLayout     //优惠券不定View

    lateinit var layout_promotion: LinearLayout          //促销大布局
    lateinit var layout_promotion_addview: LinearLayout  //促销不定View

    lateinit var view_line_one: View
    lateinit var view_line_two: View
    lateinit var layout_service: LinearLayout       //服务承诺
    lateinit var tv_goods_service: TextView         //服务承诺容器。
    lateinit var view_line_three: View

    lateinit var iv_goods_shop: ImageView           //商店LOGO
    lateinit var tv_goods_shop_name: TextView       //商店名字
    lateinit var recyclerView_shop_goods: RecyclerView  //商店商品列表
    lateinit var shopGoodsAdpter: GoodsShopItemAdpter      //商店商品列表适配器
    lateinit var view_line_sixe: View
    lateinit var layout_goods_shop: LinearLayout    //布局控制

    lateinit var layout_specification: LinearLayout  //商品规格度规
    lateinit var tvTypeAdpter: TextViewAdapter       //文本适配器

    lateinit var recommendAdpter: GoodsInfoRecommendAdapter      //推荐商品（猜你喜欢）

    lateinit var tv_special_sale: TextView           //促销字体
    lateinit var progress_sales: ProgressBar         //可购百分比进度表
    lateinit var tv_sales_progressbar: TextView      //剩下进度
    private var strUtil: StringUtils = StringUtils()

    lateinit var itemBean: GoodsInfoNewBean.Data


    /***
    * 商品详情数据
    */
    fun setData(bean: GoodsInfoNewBean.MainData) {
        // Assigned first because every later step reads itemBean. Reading this lateinit before
        // setData runs throws.
        itemBean = bean.data
        val banser = ArrayList<String>()
        for (item in itemBean.img) {
            banser.add(item.thumb_url)
        }

        setBanner(bean.data.goods_video.video_url, banser)  //轮播图及视频首图

        if (UrlUtil.baseUserType) {                  //钱包显示
            tv_purse_bag_three.visibility = View.VISIBLE
            tv_purse_bag.visibility = View.VISIBLE
            if (!strUtil.isEmpty(itemBean.split_money)) {
                tv_purse_bag.text = strUtil.changNewPricesize("￥" + itemBean.split_money)
                // toString() turns the text into a plain String, so any styling on tv_purse_bag's
                // text is not copied.
                tv_purse_bag_three.text = tv_purse_bag.text.toString()
            }
        } else {
            tv_purse_bag_three.visibility = View.GONE
            tv_purse_bag.visibility = View.GONE
        }

        // goods_type is a String and is matched against the text form of the constants. Any other
        // value matches no branch and sets no price.
        when (itemBean.goods_type) {
        //普通商品
            getInt_ZREO().toString() -> {
                tv_sale_price_two.text = strUtil.changNewPricesize( "￥"+ strUtil.getSalesPrice(itemBean.promote_price, itemBean.shop_price) )       //销售价格
                tv_old_price_two.text = " 原价" + strUtil.changNewPricesize("￥" + itemBean.market_price) + " "       //市场价格
                strUtil.setCenterLine(tv_old_price_two)  //字体中心画线
                tv_promotion_sales.text = itemBean.ghost_count.toString() + "件已卖"     //销量

                tv_sale_price_two.visibility = View.VISIBLE
                tv_old_price_two.visibility = View.VISIBLE
                tv_promotion_sales.visibility = View.VISIBLE
                tv_old_price.visibility = View.GONE             //市场价隐藏
                constraintLayout_one.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))   //背景
            }
        //特卖商品
            getInt_ONE().toString() -> {

                // This runs after the wallet block, so special-sale goods hide tv_purse_bag even
                // for users who were just shown it.
                tv_purse_bag.visibility = View.GONE
                constraintLayout_name_one.visibility = View.GONE
                constraintLayout_name_two.visibility = View.VISIBLE

                tv_sale_price_three.text = strUtil.changNewPricesize( "￥" + strUtil.getSalesPrice(itemBean.promote_price, itemBean.shop_price))
                tv_old_price_three.text = " 原价" + strUtil.changNewPricesize("￥" + itemBean.market_price) + " "

                tv_sale_price_three.visibility = View.VISIBLE
                tv_old_price_three.visibility = View.VISIBLE

                // This is only ever set to true here and is never reset on a later call.
                isHotShow = true        //热销控制显示
                tv_hot_sales.text = "热销" + strUtil.getSalesCont(itemBean.ghost_count) + "件"
                tv_hot_sales.visibility  = View.VISIBLE

                tv_sale_price.text = strUtil.changNewPricesize( "￥" + strUtil.getSalesPrice(itemBean.promote_price, itemBean.shop_price) )
                tv_old_price.text = " 原价"+ strUtil.changNewPricesize( "￥" + itemBean.market_price)+ " "
                strUtil.setCenterLine(tv_old_price)  //字体中心画线

                // INVISIBLE rather than GONE keeps the space of these views in the layout while
                // the "three" views carry the prices.
                tv_sale_price.visibility = View.INVISIBLE
                tv_old_price.visibility = View.INVISIBLE

                iv_limited_time_sale.visibility = View.VISIBLE
                layout_limit_time.visibility  = View.GONE             //限时购
                tv_over_time.visibility  = View.INVISIBLE

                strUtil.setCenterLine(tv_old_price) //字体中心画线
                constraintLayout_one.setBackgroundResource(R.mipmap.ic_youbo_goods_bg_temai)

                progress_sales.visibility = View.VISIBLE
                tv_sales_progressbar.visibility = View.VISIBLE
                tv_special_sale.visibility = View.VISIBLE
                if (itemBean.special_buy_status != null) {   //特卖
                    val specialBuySt = itemBean.special_buy_status
                    // An empty field is read as 0. A non-numeric value makes toLong() throw
                    // NumberFormatException.
                    val allTime: Long = if (strUtil.isEmpty(specialBuySt.allow_buy_time)) {
                        0
                    } else {
                        specialBuySt.allow_buy_time.toLong()
                    }
                    val overTime = if (strUtil.isEmpty(specialBuySt.end_time)) {
                        0
                    } else {
                        specialBuySt.end_time.toLong()
                    }
                    val nowTime = if (strUtil.isEmpty(specialBuySt.now_time)) {
                        0
                    } else {
                        specialBuySt.now_time.toLong()
                    }

                    // Before allow_buy_time this counts down to the start. Strictly between start
                    // and end_time it counts down to the end. Exactly at the start second, or at
                    // or after end_time, no countdown is created.
                    if (nowTime < allTime) {     //如果未开始
                        // The progress bar is filled only when both total_count and sale_count are
                        // non-empty. Otherwise it stays visible with whatever progress it already
                        // had.
                        if (!strUtil.isEmpty(specialBuySt.total_count) && !strUtil.isEmpty(specialBuySt.sale_count)) {
                            setProgress(specialBuySt)
                        }
                        // Times are in seconds and the countdown takes milliseconds. For example,
                        // allow_buy_time 1000 and now_time 940 give (1000 - 940) * 1000 = 60000 ms
                        // until the sale opens.
                        val countdown = (allTime - nowTime) * 1000

                        // These three new TextViews are not added to any layout here. They only
                        // fill the hour, minute and second slots, and the visible output goes to
                        // tv_special_sale with the "距离开始" label.
                        downTime = textCountDownTime(countdown, TextView(activity), TextView(activity), TextView(activity), false, tv_special_sale, "距离开始")
                        downTime!!.start()

                    } else if (nowTime > allTime && overTime > nowTime) {      //如果已经开始
                        if (!strUtil.isEmpty(specialBuySt.total_count) && !strUtil.isEmpty(specialBuySt.sale_count)) {
                            setProgress(specialBuySt)
                        }
                        val countdown = (overTime - nowTime) * 1000

                        downTime = textCountDownTime(countdown, TextView(activity), TextView(activity), TextView(activity), false, tv_special_sale, "距离结束")
                        downTime!!.start()
                    }
                }

            }
        //限时购
            getInt_TWO().toString() -> {

                tv_promotion_sales.text = "销售" + strUtil.getSalesCont(itemBean.ghost_count) + "件"
                tv_promotion_sales.visibility = View.VISIBLE

                tv_sale_price.text = strUtil.changNewPricesize( "￥" + strUtil.getSalesPrice(itemBean.promote_price, itemBean.shop_price) )
                tv_old_price.text = " 原价" + strUtil.changNewPricesize("￥" + itemBean.market_price) + " "

                strUtil.setCenterLine(tv_old_price)  //字体中心画线
                tv_sale_price.visibility = View.VISIBLE
                tv_old_price.visibility = View.VISIBLE

                constraintLayout_one.setBackgroundResource(R.mipmap.ic_youbo_goods_bg_temai)
                tv_in_stock.text = "库存" + itemBean.goods_number + "件"
                tv_in_stock.visibility = View.VISIBLE

                layout_limit_time.visibility  = View.VISIBLE
                tv_over_time.visibility  = View.VISIBLE

                // This type reads special_buy_status without a null check, so it must be present
                // for limited-time goods.
                val allTime = if (strUtil.isEmpty(itemBean.special_buy_status.end_time)) {
                    0
                } else {
                    itemBean.special_buy_status.end_time.toLong()
                }
                val nowTime = if (strUtil.isEmpty(itemBean.special_buy_status.now_time)) {
                    0
                } else {
                    itemBean.special_buy_status.now_time.toLong()
                }

                // For example, end_time 5000 and now_time 1400 give 3600000 ms, one hour. An empty
                // end_time becomes 0, which makes this value negative.
                val time = (allTime - nowTime) * 1000       //毫秒

                downTime = textCountDownTime(time, tv_hour, tv_minute, tv_second, true, TextView(activity), "")
                downTime!!.start()
            }
        }

        if (itemBean.special_buy_status != null) { //有待处理
            if (itemBean.special_buy_status.tag_name.size > getInt_ZREO()) {
                val tagName: String = itemBean.special_buy_status.tag_name[getInt_ZREO()]         //折扣标签
            }
        }

        tv_goods_name.text = itemBean.goods_name
        tv_goods_name_three.text = itemBean.goods_name

        if (!strUtil.isEmpty(itemBean.keywords)) {
            tv_type_tag.text = itemBean.keywords
            tv_type_tag_three.text = itemBean.keywords
        } else {
            tv_type_tag.visibility = View.GONE
            tv_type_tag_three.visibility = View.GONE
        }

        if (!strUtil.isEmpty(itemBean.noti_info)) {
            tv_prompt.text = strUtil.viewTagImage(activity, itemBean.noti_info, R.mipmap.ic_goods_info_caveat)
            tv_prompt_three.text = tv_prompt.text.toString()
        } else {
            tv_prompt.visibility = View.GONE

            tv_prompt_three.visibility = View.GONE
        }

        /*------------------------不定View(优惠券）-------------------------------*/
        layout_coupon_addview.removeAllViews()

        if (itemBean.bonus_info != null) {

            val couponList = itemBean.bonus_info

            if (couponList.size >= getInt_TWO()) {

                // If the first two type_name values together are longer than getINT_SIXTEEN(),
                // only the first coupon is shown. Otherwise at most two are shown. The length test
                // uses type_name, but the views show show_name.
                if ((couponList[getInt_ZREO()].type_name + couponList[getInt_ONE()].type_name).length > getINT_SIXTEEN()) {
                    addCouponView(couponList[getInt_ZREO()].show_name)
                } else {
                    // This caps the count at two. A list of five still adds only the first two.
                    var count = if (couponList.size > getInt_TWO()) getInt_TWO() else couponList.size

                    for (i in 0 until count) {
                        addCouponView(couponList[i].show_name)
                    }
                }

            } else if (couponList.size == getInt_ONE()) {
                addCouponView(couponList[getInt_ZREO()].show_name)
            }
        }

        // Visibility follows the number of views actually added, so an empty or null list hides
        // the coupon section.
        if (layout_coupon_addview.childCount > getInt_ZREO()) {
            layout_coupon.visibility = View.VISIBLE
            view_line_one.visibility  = View.VISIBLE
        } else {
            layout_coupon.visibility = View.GONE
            view_line_one.visibility  = View.GONE
        }

        /*-----------------------不定View(促销)---------------------------------*/

        if (itemBean.manjian != null) {
            val promotionList = itemBean.manjian

            if (promotionList.size >= getInt_TWO()) {

                // Same rule as coupons: the first two act_name values decide whether one or up to
                // two promotions are added.
                if ((promotionList[getInt_ZREO()].act_name + promotionList[getInt_ONE()].act_name).length > getINT_SIXTEEN()) {
                    addPromotionView(promotionList[getInt_ZREO()])
                } else {
                    var count = if (promotionList.size > getInt_TWO()) getInt_TWO() else promotionList.size
                    for (i in 0 until count) {
                        addPromotionView(promotionList[i])
                    }
                }
            } else if (promotionList.size == getInt_ONE()) {
                addPromotionView(promotionList[getInt_ZREO()])
            }
        }

        // The showing branch leaves view_line_two as it is. Only the hiding branch changes it.
        if (layout_promotion_addview.childCount > getInt_ZREO()) {
            layout_promotion.visibility = View.VISIBLE
        } else {
            layout_promotion.visibility = View.GONE    //促销
            view_line_two.visibility  = View.GONE
        }

        /*--------------------服务承诺--------------------------*/

        var service = ""
        if (itemBean.goods_service != null) {
            for (item in itemBean.goods_service) {
                // Each name is followed by the separator, so ["A", "B"] gives "A ・ B ・ " with a
                // trailing separator. An empty or null list leaves "" and hides the block.
                service += item.name + " ・ "
            }
        }

        if (!strUtil.isEmpty(service)) {
            layout_service.visibility = View.VISIBLE
            tv_goods_service.text = service
            view_line_three.visibility = View.VISIBLE
        } else {
            layout_service.visibility = View.GONE
            view_line_three.visibility = View.GONE
        }
        /**---------------------中间轮播图-----------------------*/

        val bannerArry = itemBean.mid_banner
        setCenterBanser(bannerArry)

        /*---------------------下部分商店->商品----------------------------*/
        if (itemBean.supplier_info != null) {
            val shop_data = itemBean.supplier_info

            if (!strUtil.isEmpty(shop_data.supplier_img)) {
                Glide.with(activity)
                        .load(shop_data.supplier_img)
                        .into(iv_goods_shop)
            }

            if (!strUtil.isEmpty(shop_data.supplier_name)) {
                tv_goods_shop_name.text = shop_data.supplier_name
            }

            // With no top goods, the shop layout's visibility is not changed here.
            if (shop_data.top_goods.size > getInt_ZREO()) {

                // The span count equals the number of items, so all top goods sit in a single row.
                // For example, three goods give three columns.
                recyclerView_shop_goods.layoutManager = GridLayoutManager(activity, shop_data.top_goods.size)
                recyclerView_shop_goods.adapter = shopGoodsAdpter
                shopGoodsAdpter.setNewData(shop_data.top_goods)

                layout_goods_shop.visibility = View.VISIBLE
                view_line_sixe.visibility = View.VISIBLE
            }
        }
        /**---------------------素材-----------------------*/
        if (itemBean.material != null) {
            val materList = itemBean.material
            // Only the first material entry is used.
            if (materList.size > getInt_ZREO()) {
                val materItem = materList[getInt_ZREO()]
                setMaterImage(materItem)
            }
        }
        /**-----------------商品尺寸，颜色---------------*/

        if (itemBean.product_specification != null) {
            val shapeList = itemBean.product_specification
            // An empty list hides the specification block, while a null list leaves its visibility
            // unchanged.
            if (shapeList.size > getInt_ZREO()) {

                tvTypeAdpter.setNewData(shapeList)
                layout_specification.visibility = View.VISIBLE
            } else {
                layout_specification.visibility = View.GONE
            }
        }

        /*------------猜你喜欢------------------------*/

        val recommendList = itemBean.recommend_goods
        // An empty list leaves the adapter holding whatever data it had before.
        if (recommendList.size > getInt_ZREO()) {
            recommendAdpter.setNewData(recommendList)
        }
    }
}
