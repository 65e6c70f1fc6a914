package com.quasatro.youbo.utils.tool

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dawn.videoplayerlibrary.JZVideoPlayerStandard
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsShopItemAdpter
import com.quasatro.youbo.model.TopGood
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.XBannerVideosView
import com.stx.xhb.xbanner.XBanner

/**
 * Holds the goods-detail header views. initOtherView must run before any field here is read,
 * because reading a lateinit field before it is assigned throws.
 */
class GoodsInfoUtil : ConstantIntUtils, ConstantStringUtils {

    lateinit var tv_type_tag:TextView

    //商品介绍
    lateinit var layout_coupon: LinearLayout//领取优惠券的父布局
    lateinit var view_line_two: View//领取优惠券的分割线
    lateinit var layout_promotion: LinearLayout//促销信息的父布局
    lateinit var view_line_three: View//促销信息分割线


    lateinit var tv_sales_progressbar: TextView //销量进度文字
    lateinit var progress_sales: ProgressBar//销量进度条


    lateinit var tv_over_time: TextView //限时销售/平台促销/剩余时间
    lateinit var tv_old_price_two: TextView //限时销售/平台促销/销售价格
    lateinit var tv_sale_price_two: TextView //限时销售/平台促销/限时价格
    lateinit var view_line_one: View//分割线


    lateinit var tv_prompt_three: TextView //提示:可用紫袋币18积分兑换  （商品商店的）
    lateinit var tv_purse_bag_three: TextView //紫袋币&积分图案  （商品商店的）
    lateinit var tv_old_price_three: TextView //旧价格  （商品商店的）
    lateinit var tv_sale_price_three: TextView //销售价格  （商品商店的）
    lateinit var constraintLayout_name_two: ConstraintLayout //商品名称父布局 商品名称在一行显示
    lateinit var constraintLayout_name_one: ConstraintLayout //商品名称父布局 商品名称在两行显示
    lateinit var tv_goods_name_three: TextView //商品名称

    //商品展示
    lateinit var iv_goods_shop: ImageView //商店图标
    lateinit var recyclerView_shop_goods: RecyclerView//商店商品集合
    lateinit var layout_goods_shop: LinearLayout//商店布局
    lateinit var tv_goods_shop_name: TextView //商店名称

    //第一行布局
    lateinit var xbanner_goodsinfo: XBanner
    lateinit var tv_special_sale: TextView //特惠销售图片
    lateinit var tv_sale_price: TextView
    lateinit var tv_in_stock: TextView //有货/无货
    lateinit var tv_old_price: TextView //原价一个删除线
    lateinit var constraintLayout_banner: ConstraintLayout
    lateinit var tv_bannerpage: TextView //Banner页数
    lateinit var tv_hot_sales: TextView //热销销量
    lateinit var tv_promotion_sales: TextView //活动销量


    lateinit var constraintLayout_one: ConstraintLayout //限时销售
    lateinit var iv_limited_time_sale: ImageView //限时销售图片
    lateinit var layout_limit_time: LinearLayout //限时销售布局
    lateinit var tv_hour: TextView //限时销售小时
    lateinit var tv_minute: TextView //限时销售分钟
    lateinit var tv_second: TextView //限时销售秒


    lateinit var layout_coupon_addview: LinearLayout//领优惠券扩充的item布局
    //商品放大
    lateinit var video_xbanner: XBannerVideosView //请求视频广告的XBanner


    lateinit var view_line_five: View//分割线
    lateinit var layout_promotion_addview: LinearLayout//促销扩充的item布局
    lateinit var tv_purse_bag: TextView //紫袋币
    lateinit var tv_prompt: TextView //提示：可用紫袋币18积分兑换

    lateinit var tv_goods_name: TextView //商品名称
    lateinit var tv_type_tag_three: TextView//类型标签

    lateinit var layout_service: LinearLayout//服务
    lateinit var view_line_seven: View//服务布局下面的分割线
    lateinit var tv_goods_service: TextView//服务

    lateinit var shopGoodsAdpter: GoodsShopItemAdpter//商店的商品集合
    private var isHotShow: Boolean = false
    /**
     * Must be assigned before initOtherView runs. It is attached to several layouts at the end of
     * that method, and reading it unassigned throws.
     */
    private lateinit var onclikView: View.OnClickListener
    lateinit var view_line_sixe: View//货品分类布局下面的分割线
    lateinit var view_line_for: View//商品规格/商店布局下面的分割线


    /**
     * Binds every view from the inflated header, then attaches listeners. The lookups come first
     * because the listeners read the fields.
     */
    fun initOtherView(headBodyView: View) {
        view_line_seven = headBodyView.findViewById(R.id.view_line_seven)

        view_line_sixe = headBodyView.findViewById(R.id.view_line_sixe)
        view_line_for = headBodyView.findViewById(R.id.view_line_for)


        video_xbanner = headBodyView.findViewById(R.id.video_xbanner)

        view_line_five = headBodyView.findViewById(R.id.view_line_five)
        progress_sales = headBodyView.findViewById(R.id.progress_sales)
        tv_sales_progressbar = headBodyView.findViewById(R.id.tv_sales_progressbar)
        tv_special_sale = headBodyView.findViewById(R.id.tv_special_sale)
        tv_hour = headBodyView.findViewById(R.id.tv_hour)
        tv_minute = headBodyView.findViewById(R.id.tv_minute)
        tv_second = headBodyView.findViewById(R.id.tv_second)
        view_line_one = headBodyView.findViewById(R.id.view_line_one)
        tv_old_price = headBodyView.findViewById(R.id.tv_old_price)
        tv_bannerpage = headBodyView.findViewById(R.id.tv_bannerpage)
        constraintLayout_banner = headBodyView.findViewById(R.id.constraintLayout_banner)
        tv_hot_sales = headBodyView.findViewById(R.id.tv_hot_sales)
        tv_promotion_sales = headBodyView.findViewById(R.id.tv_promotion_sales)
        tv_sale_price = headBodyView.findViewById(R.id.tv_sale_price)
        constraintLayout_one = headBodyView.findViewById(R.id.constraintLayout_one)
        tv_in_stock = headBodyView.findViewById(R.id.tv_in_stock)
        iv_limited_time_sale = headBodyView.findViewById(R.id.iv_limited_time_sale)
        layout_limit_time = headBodyView.findViewById(R.id.layout_limit_time)
        tv_over_time = headBodyView.findViewById(R.id.tv_over_time)
        tv_sale_price_two = headBodyView.findViewById(R.id.tv_sale_price_two)
        tv_old_price_two = headBodyView.findViewById(R.id.tv_old_price_two)
        tv_goods_name = headBodyView.findViewById(R.id.tv_goods_name)
        tv_purse_bag = headBodyView.findViewById(R.id.tv_purse_bag)
        tv_type_tag = headBodyView.findViewById(R.id.tv_type_tag)
        tv_prompt = headBodyView.findViewById(R.id.tv_prompt)
        layout_coupon_addview = headBodyView.findViewById(R.id.layout_coupon_addview)
        layout_coupon = headBodyView.findViewById(R.id.layout_coupon)
        view_line_two = headBodyView.findViewById(R.id.view_line_two)
        layout_promotion_addview = headBodyView.findViewById(R.id.layout_promotion_addview)
        layout_promotion = headBodyView.findViewById(R.id.layout_promotion)
        view_line_three = headBodyView.findViewById(R.id.view_line_three)
        tv_goods_service = headBodyView.findViewById(R.id.tv_goods_service)
        layout_service = headBodyView.findViewById(R.id.layout_service)


        //第一行
        xbanner_goodsinfo = headBodyView.findViewById(R.id.xbanner_goodsinfo)
        //第二行
        iv_goods_shop = headBodyView.findViewById(R.id.iv_goods_shop)
        tv_goods_shop_name = headBodyView.findViewById(R.id.tv_goods_shop_name)
        //第三行
        tv_sale_price_three = headBodyView.findViewById(R.id.tv_sale_price_three)
        tv_old_price_three = headBodyView.findViewById(R.id.tv_old_price_three)
        constraintLayout_name_one = headBodyView.findViewById(R.id.constraintLayout_name_one)
        constraintLayout_name_two = headBodyView.findViewById(R.id.constraintLayout_name_two)
        tv_purse_bag_three = headBodyView.findViewById(R.id.tv_purse_bag_three)
        tv_prompt_three = headBodyView.findViewById(R.id.tv_prompt_three)
        layout_goods_shop = headBodyView.findViewById(R.id.layout_goods_shop)
        recyclerView_shop_goods = headBodyView.findViewById(R.id.recyclerView_shop_goods)



        tv_goods_name_three = headBodyView.findViewById(R.id.tv_goods_name_three)

        tv_type_tag_three=headBodyView.findViewById(R.id.tv_type_tag_three)


        // A long press copies the goods name. Returning true consumes the press even when the name
        // is empty, so no click follows it. An empty name copies nothing and shows no toast.
        tv_goods_name.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (!strUtil.isEmpty(tv_goods_name.text.toString())) {
                    strUtil.setCopy(activity, tv_goods_name.text.toString())
                    ToastCommonUtils.showCommonToast(activity, "复制成功")
                }

                return true
            }
        })


        // Same copy-on-long-press behaviour for the name shown in the shop-goods layout.
        tv_goods_name_three.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (!strUtil.isEmpty(tv_goods_name_three.text.toString())) {
                    strUtil.setCopy(activity, tv_goods_name_three.text.toString())
                    ToastCommonUtils.showCommonToast(activity, "复制成功")
                }
                return true
            }
        })




        // Turned off so this inner list does not scroll by itself inside the scrolling detail
        // page. The outer container handles the scroll.
        recyclerView_shop_goods.isNestedScrollingEnabled = false
        setRecyclerViewFocus(recyclerView_shop_goods)
        shopGoodsAdpter = GoodsShopItemAdpter()
        // Each item is cast to TopGood, so the adapter must hold only TopGood items. Its goods_id
        // is passed on as a string.
        shopGoodsAdpter.setOnItemClickListener { adapter, view, position ->
            val topGood = adapter.getItem(position) as TopGood
            starActivity("${topGood.goods_id}")

        }


        //商品详情视频广告的图片加载和OnPageChangeListener事件
        video_xbanner.loadImage { _, view, _ ->
        }
        video_xbanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Every page change stops all video players, so a video from the previous page does
            // not keep playing. The page label is one-based: position 0 of 3 items shows "1/3".
            override fun onPageSelected(position: Int) {
                JZVideoPlayerStandard.releaseAllVideos() //清除所有视频播放
                tv_bannerpage.visibility = View.VISIBLE
                // The hot-sales label is shown or hidden again on every page change.
                if (isHotShow()) {
                    tv_hot_sales.visibility = View.VISIBLE
                } else {
                    tv_hot_sales.visibility = View.GONE
                }
                // The total comes from the banner's data list, so it matches the number of pages
                // loaded into video_xbanner.
                tv_bannerpage.text = "${position + 1}/${(video_xbanner.mDatas as ArrayList<String>).size}"
            }
        })
        // Called after the page listener is registered, so the page label and hot-sales state stay
        // in step with the banner.
        initBanner()


        // These layouts share one listener, so that listener has to tell the taps apart by view.
        layout_service.setOnClickListener(onclikView)

        // The specification layout is looked up only to attach the shared listener. No field keeps
        // a reference to it.
        headBodyView.findViewById<LinearLayout>(R.id.layout_specification_chose).setOnClickListener(onclikView)
        layout_goods_shop.setOnClickListener(onclikView)
        layout_coupon.setOnClickListener(onclikView)
        layout_promotion.setOnClickListener(onclikView)

    }

}
