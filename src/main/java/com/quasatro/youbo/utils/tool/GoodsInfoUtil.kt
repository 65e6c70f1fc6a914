/*
 * Binds a goods-detail payload onto header, material, specification and footer views that the
 * hosting activity inflates and passes in. The host first hands each inflated view to
 * initOtherView, initMaterialView, initSpecificationView and initFooterRecommend. These look up
 * child views into lateinit fields and attach adapters and listeners. setData may run only after
 * that, because it writes those fields and reading an unset lateinit throws
 * UninitializedPropertyAccessException. setData fills prices, countdown timers, coupon and
 * promotion chips, services, banners, the shop row, the first material entry, specifications and
 * recommendations, showing or hiding each section by whether its data is present.
 * setScrollChangeTitleColor ties a RecyclerView's scroll offset to the title bar's alpha, icons
 * and indicator lines, and the nested textCountDownTime redraws timer text once per second.
 */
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
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.R
import com.quasatro.youbo.utils.view.decoration.GridLayoutItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.quasatro.youbo.utils.view.ToastCommonUtils
import androidx.viewpager.widget.ViewPager
import com.dawn.videoplayerlibrary.JZVideoPlayerStandard
import com.quasatro.youbo.model.TopGood
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import android.content.Intent
import android.graphics.Rect
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.Material
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.MaterialActivity


/**
 * The activity is the context for view lookups, Glide loads, intents, toasts and the clipboard.
 * goods_id is only forwarded to MaterialActivity by the look-more link; each detail screen opened
 * from the lists gets the tapped item's own id. onclikView is shared by the split button and the
 * service, specification-chooser, shop, coupon and promotion rows, so one host listener receives
 * all of those clicks.
 */
class GoodsInfoUtil(
        val activity: Activity, val goods_id: String, val onclikView: View.OnClickListener) : ConstantIntUtils, ConstantStringUtils {



    /**
     * Assigned by setData and read again later by the middle-banner click handler in initBanner,
     * which indexes its mid_banner list.
     */
    lateinit var itemBean: GoodsInfoNewBean.Data
    lateinit var shopGoodsAdpter: GoodsShopItemAdpter // 商店的商品集合
    lateinit var recommendAdpter: GoodsInfoRecommendAdapter // 推荐商品（猜你喜欢）
    lateinit var tvTypeAdpter: TextViewAdapter // 文本适配器
    /**
     * Holds the most recent timer started by setData; it stays null unless the special-sale or
     * limited-time branch starts one.
     */
    var downTime: textCountDownTime? = null
    /**
     * Running sum of the dy values the scroll listener receives; setScrollChangeTitleColor resets
     * it to 0, so it equals the distance from the top only if the list is at the top when that
     * method is called.
     */
    var scollY: Int = 0
    lateinit var xbanner_goodsinfo: XBanner
    lateinit var video_xbanner: XBannerVideosView // 请求视频广告的XBanner
    lateinit var iv_video_play: ImageView

    lateinit var tv_bannerpage: TextView // Banner页数
    lateinit var tv_hot_sales: TextView // 热销
    lateinit var tv_goods_name: TextView // 商品名称
    lateinit var tv_sale_price: TextView
    lateinit var tv_goods_shop_name: TextView // 商店名称
    lateinit var tv_sales_progressbar: TextView // 热销进度
    lateinit var tv_special_sale: TextView // 特惠销售图片
    lateinit var tv_old_price: TextView // 原价一个删除线
    lateinit var tv_in_stock: TextView // 有货/无货
    lateinit var tv_type_tag: TextView // 标签
    lateinit var tv_promotion_sales: TextView // 活动销量
    lateinit var tv_sale_price_two: TextView // 限时销售/平台促销/限时价格
    lateinit var tv_goods_name_three: TextView // 商品名称
    lateinit var tv_sale_price_three: TextView // 销售价格  （商品商店的）
    lateinit var tv_type_tag_three: TextView // 类型标签
    lateinit var tv_old_price_two: TextView // 限时销售/平台促销/销售价格
    lateinit var tv_old_price_three: TextView // 旧价格  （商品商店的）
    lateinit var tv_goods_service: TextView // 服务
    lateinit var tv_material_name: TextView
    lateinit var tv_material_time: TextView
    lateinit var tv_material_split: TextView
    lateinit var tv_material_content: TextView

    lateinit var tv_purse_bag: TextView // 加入钱包文本
    lateinit var tv_purse_bag_three: TextView // 紫袋币&积分图案  （商品商店的）
    lateinit var tv_over_time: TextView // 限时销售/平台促销/剩余时间
    lateinit var recyclerView_recommend: RecyclerView
    lateinit var recycler_product_specification: RecyclerView
    lateinit var recyclerView_shop_goods: RecyclerView // 商店商品集合

    lateinit var layout_limit_time: LinearLayout // 限时销售布局
    lateinit var layout_promotion: LinearLayout // 单品优惠提示布局
    lateinit var layout_promotion_addview: LinearLayout // 促销扩充的item布局
    lateinit var layout_coupon: LinearLayout // 领取优惠券的父布局
    lateinit var layout_coupon_addview: LinearLayout // 加入优惠券
    lateinit var layout_material: LinearLayout
    lateinit var layout_specification: LinearLayout // 商品规格度规
    lateinit var layout_goods_shop: LinearLayout // 商店布局
    lateinit var iv_material_user: ImageView
    lateinit var iv_shop_materical: ImageView
    lateinit var relayout_sigle: RelativeLayout
    lateinit var image_single: ImageView
    lateinit var constraintLayout_one: ConstraintLayout // 限时销售
    lateinit var constraintLayout_name_one: ConstraintLayout // 商品名称父布局 商品名称在两行显示
    lateinit var constraintLayout_name_two: ConstraintLayout // 商品名称父布局 商品名称在一行显示
    lateinit var constraintLayout_banner: ConstraintLayout // 商品banner布局
    lateinit var iv_limited_time_sale: ImageView // 限时销售图片
    lateinit var iv_goods_shop: ImageView // 商店图标
    lateinit var layout_service: LinearLayout // 加入服务列表
    lateinit var tv_prompt: TextView // 提示：可用紫袋币18积分兑换
    lateinit var tv_prompt_three: TextView // 提示:可用紫袋币18积分兑换  （商品商店的）

    lateinit var view_line_one: View // 线1
    lateinit var view_line_two: View // 线2
    lateinit var view_line_three: View // 线3
    lateinit var view_line_for: View // 商品规格/商店布局下面的分割线
    lateinit var view_line_seven: View // 服务布局下面的分割线
    lateinit var view_line_five: View // 分割线
    lateinit var view_line_sixe: View // 货品分类布局下面的分割线
    lateinit var tv_look_more: TextView
    lateinit var progress_sales: ProgressBar // 销量进度条

    lateinit var iv_material_multiimage: MultiImageView
    private lateinit var strUtil: StringUtils
    /**
     * Reference width for sizing the single material image; setOntPic uses two thirds of it. It
     * starts at 726 from init and can be replaced through setMeasuringWidth before setData runs.
     */
    private var measuringWidth: Int = 0
    /**
     * Copied from the argument of setScrollChangeTitleColor; halfbobyHeight is derived from it
     * there, for example 600 gives 300.
     */
    var bobyHeight: Int = 0
    var goodsInfoHight: Int = 0
    var halfbobyHeight: Int = 0
    /**
     * Gate for the title-bar logic in the scroll listener. While it is false, scrolling still adds
     * to scollY but changes no title views.
     */
    var isScool: Boolean = false
    /**
     * Set to true only in the special-sale branch of setData. The banner page listener reads it on
     * every page change to decide whether the hot-sales label stays visible.
     */
    var isHotShow: Boolean = false
    lateinit var tv_minute: TextView // 限时销售分钟
    lateinit var tv_hour: TextView // 限时销售小时
    lateinit var tv_second: TextView // 限时销售秒
    /**
     * Stored by setScrollChangeTitleColor along with goodsInfoHight; the scroll bands themselves
     * compare against that method's parameters.
     */
    var materialHight = 0


    /**
     * Runs after the property initialisers, so these assignments set the starting state: a
     * reference width of 726, zero heights and the scroll gate open.
     */
    init {
        this.strUtil = StringUtils()
        measuringWidth = 726
        bobyHeight = 0
        goodsInfoHight = 0
        halfbobyHeight = 0
        isScool = true
    }


    /**
     * Each property override here returns the implementation from the interface named in the
     * qualified super call, so the class adds no constant values of its own.
     */
    override val STR_ORDER_AMOUNT: String
        get() = super<ConstantStringUtils>.STR_ORDER_AMOUNT

    override val STR_ORDER_SN: String
        get() = super<ConstantStringUtils>.STR_ORDER_SN

    override val STR_ORDER_ID: String
        get() = super<ConstantStringUtils>.STR_ORDER_ID

    override val STR_ORDER_USER_ID: String
        get() = super<ConstantStringUtils>.STR_ORDER_USER_ID

    override val STR_PAGE_SIZE: String
        get() = super<ConstantStringUtils>.STR_PAGE_SIZE

    override val STR_URL: String
        get() = super<ConstantStringUtils>.STR_URL

    override val STR_SIZE: String
        get() = super<ConstantStringUtils>.STR_SIZE

    override val STR_SHARE: String
        get() = super<ConstantStringUtils>.STR_SHARE

    override val STR_TITLE: String
        get() = super<ConstantStringUtils>.STR_TITLE

    override val STR_GOODS_ID: String
        get() = super<ConstantStringUtils>.STR_GOODS_ID

    override val Str_AfterSalePrice: String
        get() = super<ConstantStringUtils>.Str_AfterSalePrice

    override val Str_AppTypeFormalTesting: String
        get() = super<ConstantStringUtils>.Str_AppTypeFormalTesting

    override val STR_UF_USER_ID: String
        get() = super<ConstantStringUtils>.STR_UF_USER_ID

    override val STR_PUBLISH_MATERIAL: String
        get() = super<ConstantStringUtils>.STR_PUBLISH_MATERIAL

    override val STR_SPEC: String
        get() = super<ConstantStringUtils>.STR_SPEC

    override val STR_AVAIL_SURPLUS: String
        get() = super<ConstantStringUtils>.STR_AVAIL_SURPLUS

    override val STR_STORE_MINE: String
        get() = super<ConstantStringUtils>.STR_STORE_MINE

    override val STR_VIP_MINE: String
        get() = super<ConstantStringUtils>.STR_VIP_MINE

    override val STR_TEAM_MANAGE: String
        get() = super<ConstantStringUtils>.STR_TEAM_MANAGE

    override val STR_WORK_TEAM: String
        get() = super<ConstantStringUtils>.STR_WORK_TEAM

    override val STR_TEAM_SHOPS_MANAGE: String
        get() = super<ConstantStringUtils>.STR_TEAM_SHOPS_MANAGE

    override val STR_TYPE: String
        get() = super<ConstantStringUtils>.STR_TYPE

    override val STR_SID: String
        get() = super<ConstantStringUtils>.STR_SID

    override val STR_REC_ID: String
        get() = super<ConstantStringUtils>.STR_REC_ID

    override val STR_SELECT_SHOP_BY_CODE: String
        get() = super<ConstantStringUtils>.STR_SELECT_SHOP_BY_CODE

    override val STR_SHOPORSUPPLIER: String
        get() = super<ConstantStringUtils>.STR_SHOPORSUPPLIER

    override val STR_WX_LOGIN: String
        get() = super<ConstantStringUtils>.STR_WX_LOGIN

    override val STR_WX_BINDING: String
        get() = super<ConstantStringUtils>.STR_WX_BINDING

    /**
     * The Int constants resolve the same way, through the ConstantIntUtils implementation.
     */
    override val TYPE_MESSAGE_NOTICE: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_NOTICE

    override val TYPE_MESSAGE_SHOP: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_SHOP

    override val TYPE_MESSAGE_CHAT: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_CHAT

    override val TYPE_MESSAGE_HELP: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_HELP

    override val TYPE_MESSAGE_ORDER: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_ORDER

    override val TYPE_MESSAGE_TRAIN: Int
        get() = super<ConstantIntUtils>.TYPE_MESSAGE_TRAIN

    override val STR_PAY_CODE: String
        get() = super<ConstantStringUtils>.STR_PAY_CODE

    override val WX_APPID: String
        get() = super<ConstantStringUtils>.WX_APPID

    override val WX_SECRET: String
        get() = super<ConstantStringUtils>.WX_SECRET

    override val STR_STATUS: String
        get() = super<ConstantStringUtils>.STR_STATUS

    override val STR_TX_MESSAGE_TYPE: String
        get() = super<ConstantStringUtils>.STR_TX_MESSAGE_TYPE

    override val STR_STORE_NAME: String
        get() = super<ConstantStringUtils>.STR_STORE_NAME

    override val STR_TOPIC_ID: String
        get() = super<ConstantStringUtils>.STR_TOPIC_ID

    override val STR_REALNAME: String
        get() = super<ConstantStringUtils>.STR_REALNAME

    override val STR_REAL_NAME: String
        get() = super<ConstantStringUtils>.STR_REAL_NAME

    override val STR_REAL_NAME_ID: String
        get() = super<ConstantStringUtils>.STR_REAL_NAME_ID

    override val STR_PHONE: String
        get() = super<ConstantStringUtils>.STR_PHONE

    override val STR_CERT_PIC: String
        get() = super<ConstantStringUtils>.STR_CERT_PIC

    override val STR_USER_NOTE: String
        get() = super<ConstantStringUtils>.STR_USER_NOTE

    override val STR_SUPPLIER_ID: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_ID

    override val STR_PRICE: String
        get() = super<ConstantStringUtils>.STR_PRICE

    override val STR_PASSWORD: String
        get() = super<ConstantStringUtils>.STR_PASSWORD

    override val STR_SHOP_ID: String
        get() = super<ConstantStringUtils>.STR_SHOP_ID

    override val STR_PUSH_TYPE: String
        get() = super<ConstantStringUtils>.STR_PUSH_TYPE

    override val STR_PROCESS_TYPE: String
        get() = super<ConstantStringUtils>.STR_PROCESS_TYPE

    override val STR_R: String
        get() = super<ConstantStringUtils>.STR_R

    override val STR_FILE: String
        get() = super<ConstantStringUtils>.STR_FILE

    override val STR_STATE: String
        get() = super<ConstantStringUtils>.STR_STATE

    override val STR_SORT: String
        get() = super<ConstantStringUtils>.STR_SORT

    override val STR_VALUE: String
        get() = super<ConstantStringUtils>.STR_VALUE

    override val STR_TOKEN: String
        get() = super<ConstantStringUtils>.STR_TOKEN

    override val STR_REF: String
        get() = super<ConstantStringUtils>.STR_REF

    override val STR_TB_ID: String
        get() = super<ConstantStringUtils>.STR_TB_ID

    override val STR_USER_ID: String
        get() = super<ConstantStringUtils>.STR_USER_ID

    override val STR_P_USER_ID: String
        get() = super<ConstantStringUtils>.STR_P_USER_ID

    override val STR_UID: String
        get() = super<ConstantStringUtils>.STR_UID

    override val STR_VIDEOID: String
        get() = super<ConstantStringUtils>.STR_VIDEOID

    override val STR_STARTTIME: String
        get() = super<ConstantStringUtils>.STR_STARTTIME

    override val STR_VIDEOIMAGEURL: String
        get() = super<ConstantStringUtils>.STR_VIDEOIMAGEURL

    override val STR_VIDEOURL: String
        get() = super<ConstantStringUtils>.STR_VIDEOURL

    override val STR_VIDEO_URL: String
        get() = super<ConstantStringUtils>.STR_VIDEO_URL

    override val STR_VIDEOTYPE: String
        get() = super<ConstantStringUtils>.STR_VIDEOTYPE

    override val STR_PIDS: String
        get() = super<ConstantStringUtils>.STR_PIDS

    override val STR_WHOSBUYER: String
        get() = super<ConstantStringUtils>.STR_WHOSBUYER

    override val STR_SHOP_CODE: String
        get() = super<ConstantStringUtils>.STR_SHOP_CODE

    override val STR_PRAISE_COUNT: String
        get() = super<ConstantStringUtils>.STR_PRAISE_COUNT

    override val TXlicenceURL: String
        get() = super<ConstantStringUtils>.TXlicenceURL

    override val TXlicenceKey: String
        get() = super<ConstantStringUtils>.TXlicenceKey

    override val STR_TXUSERSIG: String
        get() = super<ConstantStringUtils>.STR_TXUSERSIG

    override val STR_TXUSERID: String
        get() = super<ConstantStringUtils>.STR_TXUSERID

    override val WECHAT_LOGIN_ERROE: Int
        get() = super<ConstantIntUtils>.WECHAT_LOGIN_ERROE

    override val STR_SIGN: String
        get() = super<ConstantStringUtils>.STR_SIGN

    override val STR_USED_SURPLUS: String
        get() = super<ConstantStringUtils>.STR_USED_SURPLUS

    override val STR_SHIPPING_TIME_END: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_TIME_END

    override val STR_ROOM_ID: String
        get() = super<ConstantStringUtils>.STR_ROOM_ID

    override val STR_S_ROOM_ID: String
        get() = super<ConstantStringUtils>.STR_S_ROOM_ID

    override val STR_US_ROOM_ID: String
        get() = super<ConstantStringUtils>.STR_US_ROOM_ID

    override val STR_ROOM_GROUP_ID: String
        get() = super<ConstantStringUtils>.STR_ROOM_GROUP_ID

    override val STR_SORT_SPLIT_MONEY: String
        get() = super<ConstantStringUtils>.STR_SORT_SPLIT_MONEY

    override val STR_SHOP_DESC: String
        get() = super<ConstantStringUtils>.STR_SHOP_DESC

    override val STR_PIDS_Other: String
        get() = super<ConstantStringUtils>.STR_PIDS_Other

    override val STR_REG_PROTOCOL: String
        get() = super<ConstantStringUtils>.STR_REG_PROTOCOL

    override val STR_SUPPLIER_TYPE: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_TYPE

    override val STR_BIND_MOBILE: String
        get() = super<ConstantStringUtils>.STR_BIND_MOBILE

    override val STR_PERSONAL_INFO: String
        get() = super<ConstantStringUtils>.STR_PERSONAL_INFO

    override val STR_INTERNEL_SALES: String
        get() = super<ConstantStringUtils>.STR_INTERNEL_SALES

    override val USERTYPE: String
        get() = super<ConstantStringUtils>.USERTYPE

    override val STR_SUPPLIER_BOND: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_BOND

    override val STR_RELEVANCE_WX: String
        get() = super<ConstantStringUtils>.STR_RELEVANCE_WX

    override val STR_WEB_INFO: String
        get() = super<ConstantStringUtils>.STR_WEB_INFO

    override val STR_UNIONID: String
        get() = super<ConstantStringUtils>.STR_UNIONID

    override val STR_WXMP: String
        get() = super<ConstantStringUtils>.STR_WXMP

    override val STR_WEIXIN: String
        get() = super<ConstantStringUtils>.STR_WEIXIN

    /**
     * Delegates to the ConstantIntUtils implementation without changing its result.
     */
    override fun isSub(): Int {
        return super<ConstantIntUtils>.isSub()
    }

    override val STR_SUPPLIER_ADRESS_BEAN: String
        get() = super<ConstantStringUtils>.STR_SUPPLIER_ADRESS_BEAN

    override val STR_QRCODEIMG: String
        get() = super<ConstantStringUtils>.STR_QRCODEIMG

    override val STR_STREAM_PUBLISH_URL: String
        get() = super<ConstantStringUtils>.STR_STREAM_PUBLISH_URL

    override val STR_TEL: String
        get() = super<ConstantStringUtils>.STR_TEL

    override val STR_SHOP_NAME: String
        get() = super<ConstantStringUtils>.STR_SHOP_NAME

    override val STR_SHOP_PRICE: String
        get() = super<ConstantStringUtils>.STR_SHOP_PRICE

    override val STR_SHOP_HEADIMG: String
        get() = super<ConstantStringUtils>.STR_SHOP_HEADIMG

    override val STR_SHOP_IMG: String
        get() = super<ConstantStringUtils>.STR_SHOP_IMG

    override val STR_TEBI_LIST: String
        get() = super<ConstantStringUtils>.STR_TEBI_LIST

    override val STR_TEBI_LIST_COUNT: String
        get() = super<ConstantStringUtils>.STR_TEBI_LIST_COUNT

    override val STR_WHICH: String
        get() = super<ConstantStringUtils>.STR_WHICH

    override val STR_SUPPLIERS_ID: String
        get() = super<ConstantStringUtils>.STR_SUPPLIERS_ID

    override val STR_TUI_GOODS_PRICE: String
        get() = super<ConstantStringUtils>.STR_TUI_GOODS_PRICE

    override val STR_SHIPPING_ID: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_ID

    override val STR_SHIPPING_NAME: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_NAME

    override val STR_SHIPPING_STATUS: String
        get() = super<ConstantStringUtils>.STR_SHIPPING_STATUS

    override val STR_TUI_GOODS_NUMBER: String
        get() = super<ConstantStringUtils>.STR_TUI_GOODS_NUMBER

    override val STR_USER_PROTOCOL: String
        get() = super<ConstantStringUtils>.STR_USER_PROTOCOL

    override val STR_TX_CHAT_INFO: String
        get() = super<ConstantStringUtils>.STR_TX_CHAT_INFO

    override val STR_TRAINING_TEACHER: String
        get() = super<ConstantStringUtils>.STR_TRAINING_TEACHER

    override val STR_STREAMID: String
        get() = super<ConstantStringUtils>.STR_STREAMID

    override val STR_RECEIVE_BONUS: String
        get() = super<ConstantStringUtils>.STR_RECEIVE_BONUS

    override val STR_SEARCH_USER_ID: String
        get() = super<ConstantStringUtils>.STR_SEARCH_USER_ID

    override val STR_SHOWACTIVE: String
        get() = super<ConstantStringUtils>.STR_SHOWACTIVE

    override val STR_USER_INFO: String
        get() = super<ConstantStringUtils>.STR_USER_INFO

    override val STR_USER_ACTIVE_RECEIVE: String
        get() = super<ConstantStringUtils>.STR_USER_ACTIVE_RECEIVE

    override val STR_USER_ACTIVE_ISMEMBER: String
        get() = super<ConstantStringUtils>.STR_USER_ACTIVE_ISMEMBER

    override val STR_CONVERT_CARD: String
        get() = super<ConstantStringUtils>.STR_CONVERT_CARD

    override val STR_AppActivationCode: String
        get() = super<ConstantStringUtils>.STR_AppActivationCode

    override val STR_EXPRESS: String
        get() = super<ConstantStringUtils>.STR_EXPRESS

    override val STR_ORDER_LIST: String
        get() = super<ConstantStringUtils>.STR_ORDER_LIST
    /**
     * Builds the recommendation grid: two columns, with 4.5dp and 9dp converted to pixels and
     * passed to GridLayoutItemDecoration for spacing. Nested scrolling is turned off. The adapter
     * starts empty, and setData fills it from recommend_goods.
     */
    fun initFooterRecommend(recommendView: View) {
        recyclerView_recommend = recommendView.findViewById(R.id.recyclerView_recommend)
        recommendAdpter = GoodsInfoRecommendAdapter()
        val layoutManager = GridLayoutManager(activity, 2)
        recyclerView_recommend.layoutManager = layoutManager
        layoutManager.isAutoMeasureEnabled = false
        val decoration = GridLayoutItemDecoration(2)
        decoration.setDivideParams(AbScreenUtils.dp2px(activity, 4.5f), AbScreenUtils.dp2px(activity, 9f))
        recyclerView_recommend.addItemDecoration(decoration)
        recyclerView_recommend.isNestedScrollingEnabled = false

        setRecyclerViewFocus(recyclerView_recommend)
        recyclerView_recommend.adapter = recommendAdpter
        // A tap casts the item to RecommendGood and opens a new detail screen for that item's
        // goods_id; a null item is ignored.
        recommendAdpter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            if (adapter.getItem(position) != null) {
                val goods_id = adapter.getItem(position) as GoodsInfoNewBean.RecommendGood
                starActivity(goods_id.goods_id.toString())
            }
        }
    }

    /**
     * Sets up the vertical specification list. tvTypeAdpter must exist before setData runs,
     * because setData feeds it product_specification when that list is present.
     */
    fun initSpecificationView(specificationView: View) {
        layout_specification = specificationView.findViewById(R.id.layout_specification)
        recycler_product_specification = specificationView.findViewById(R.id.recycler_product_specification)

        tvTypeAdpter=TextViewAdapter()
        recycler_product_specification.layoutManager = LinearLayoutManager(activity)
        recycler_product_specification.isNestedScrollingEnabled = false
        this.setRecyclerViewFocus(recycler_product_specification)
        recycler_product_specification.adapter = tvTypeAdpter

    }

    /**
     * Binds the material card views that setMaterImage fills later, and wires the look-more link,
     * the split button and copy-on-long-press for the material text.
     */
    fun initMaterialView(headMaterialView: View) {
        layout_material = headMaterialView.findViewById(R.id.layout_material)
        iv_shop_materical = headMaterialView.findViewById(R.id.iv_shop_materical)
        iv_material_user = headMaterialView.findViewById(R.id.iv_material_user)
        tv_material_name = headMaterialView.findViewById(R.id.tv_material_name)
        tv_material_time = headMaterialView.findViewById(R.id.tv_material_time)
        tv_material_time = headMaterialView.findViewById(R.id.tv_material_time)
        tv_material_split = headMaterialView.findViewById(R.id.tv_material_split)
        tv_material_content = headMaterialView.findViewById(R.id.tv_material_content)
        iv_material_multiimage = headMaterialView.findViewById(R.id.iv_material_multiimage)

        relayout_sigle = headMaterialView.findViewById(R.id.relayout_sigle)
        image_single = headMaterialView.findViewById(R.id.image_single)
        iv_video_play = headMaterialView.findViewById(R.id.iv_video_play)
        tv_look_more = headMaterialView.findViewById(R.id.tv_look_more)

        // Opens MaterialActivity for the goods_id given to the constructor, not for the material
        // item on screen.
        tv_look_more.setOnClickListener {
            startMaterActivity(goods_id)
        }
        // The split button goes to the shared host listener; setMaterImage restyles it only when
        // there is split money to show.
        tv_material_split.setOnClickListener(onclikView)

        // Long press copies the material text to the clipboard
        tv_material_content.setOnLongClickListener(object : View.OnLongClickListener {
            // Copies the text only when it is non-empty. Returning true consumes the long press in
            // both cases, so no click follows it.
            override fun onLongClick(v: View?): Boolean {
                if (!strUtil.isEmpty(tv_material_content.text.toString())) {
                    strUtil.setCopy(activity, tv_material_content.text.toString())
                    ToastCommonUtils.showCommonToast(activity, "复制成功")
                }
                return true
            }
        })

    }


    /**
     * Binds the product header views into their fields. It also wires copy-on-long-press for both
     * name views, creates the shop-goods adapter, installs the video banner's page listener and
     * calls initBanner. It must run before setData and before initBanner's listeners can fire,
     * since both touch these fields.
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


        // Same copy-to-clipboard behaviour as the material text, for tv_goods_name; the next
        // listener does the same for tv_goods_name_three.
        tv_goods_name.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (!strUtil.isEmpty(tv_goods_name.text.toString())) {
                    strUtil.setCopy(activity, tv_goods_name.text.toString())
                    ToastCommonUtils.showCommonToast(activity, "复制成功")
                }

                return true
            }
        })


        tv_goods_name_three.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (!strUtil.isEmpty(tv_goods_name_three.text.toString())) {
                    strUtil.setCopy(activity, tv_goods_name_three.text.toString())
                    ToastCommonUtils.showCommonToast(activity, "复制成功")
                }
                return true
            }
        })




        // The shop adapter is created here but attached to recyclerView_shop_goods only in
        // setData, where the column count is set to the number of top goods.
        recyclerView_shop_goods.isNestedScrollingEnabled = false
        setRecyclerViewFocus(recyclerView_shop_goods)
        shopGoodsAdpter = GoodsShopItemAdpter()
        // Each shop item opens a fresh detail screen for its own goods_id through starActivity.
        shopGoodsAdpter.setOnItemClickListener { adapter, view, position ->
            val topGood = adapter.getItem(position) as TopGood
            starActivity("${topGood.goods_id}")

        }


        //商品详情视频广告的图片加载和OnPageChangeListener事件
        video_xbanner.loadImage { _, view, _ ->
        }
        // Only page selection matters here; the scroll callbacks are empty.
        video_xbanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Stops every JZVideoPlayer instance before the new page shows, then shows the page
            // counter again. The hot-sales label follows isHotShow.
            override fun onPageSelected(position: Int) {
                JZVideoPlayerStandard.releaseAllVideos() //清除所有视频播放
                tv_bannerpage.visibility = View.VISIBLE
                if (isHotShow) {
                    tv_hot_sales.visibility = View.VISIBLE
                } else {
                    tv_hot_sales.visibility = View.GONE
                }
                // Counter is position + 1 over the size of the banner's data list, so selecting
                // index 2 of 5 shows 3/5. mDatas is cast to ArrayList<String>, and the cast throws
                // if it holds another type.
                tv_bannerpage.text = "${position + 1}/${(video_xbanner.mDatas as ArrayList<String>).size}"
            }
        })
        // initBanner uses xbanner_goodsinfo, which is bound earlier in this method.
        initBanner()


        // These rows all report to the same onclikView; the layout_specification_chose row is
        // looked up inline and not kept in a field.
        layout_service.setOnClickListener(onclikView)

        headBodyView.findViewById<LinearLayout>(R.id.layout_specification_chose).setOnClickListener(onclikView)
        layout_goods_shop.setOnClickListener(onclikView)
        layout_coupon.setOnClickListener(onclikView)
        layout_promotion.setOnClickListener(onclikView)

    }

    /***
    * 商品详情数据
    */
    fun setData(bean: GoodsInfoNewBean.MainData) {
        // Keeps the payload for later banner clicks, then collects every image's thumb_url, in
        // order, for the top banner.
        itemBean = bean.data
        val banser = ArrayList<String>()
        for (item in itemBean.img) {
            banser.add(item.thumb_url)
        }

        // A non-empty video URL turns auto-play off, and an empty one turns it on; the image count
        // also sets the initial 1/N counter.
        setBanner(bean.data.goods_video.video_url, banser)  //轮播图及视频首图

        // With UrlUtil.baseUserType true both split-money labels are shown. Text is set only when
        // split_money is non-empty, and the second label receives the first label's plain string,
        // so any styling held in spans is not copied.
        if (UrlUtil.baseUserType) {                  //钱包显示
            tv_purse_bag_three.visibility = View.VISIBLE
            tv_purse_bag.visibility = View.VISIBLE
            if (!strUtil.isEmpty(itemBean.split_money)) {
                tv_purse_bag.text = strUtil.changNewPricesize("￥" + itemBean.split_money)
                tv_purse_bag_three.text = tv_purse_bag.text.toString()
            }
        } else {
            tv_purse_bag_three.visibility = View.GONE
            tv_purse_bag.visibility = View.GONE
        }

        // goods_type is a string compared with the text form of int_ZREO, int_ONE and int_TWO. Any
        // other value fills none of the price views and starts no timer.
        when (itemBean.goods_type) {
        //普通商品
            int_ZREO.toString() -> {
                // The sale price comes from strUtil.getSalesPrice with promote_price and
                // shop_price; the market price is shown struck through as the original price, and
                // the sold count comes from ghost_count.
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
            int_ONE.toString() -> {

                // The special-sale layout switches to the second name block. It hides tv_purse_bag
                // again even when baseUserType showed it, and turns on the hot-sales label
                // together with isHotShow so that page changes keep it visible.
                tv_purse_bag.visibility = View.GONE
                constraintLayout_name_one.visibility = View.GONE
                constraintLayout_name_two.visibility = View.VISIBLE

                tv_sale_price_three.text = strUtil.changNewPricesize( "￥" + strUtil.getSalesPrice(itemBean.promote_price, itemBean.shop_price))
                tv_old_price_three.text = " 原价" + strUtil.changNewPricesize("￥" + itemBean.market_price) + " "

                tv_sale_price_three.visibility = View.VISIBLE
                tv_old_price_three.visibility = View.VISIBLE

                isHotShow = true        //热销控制显示
                tv_hot_sales.text = "热销" + strUtil.getSalesCont(itemBean.ghost_count) + "件"
                tv_hot_sales.visibility  = View.VISIBLE

                tv_sale_price.text = strUtil.changNewPricesize( "￥" + strUtil.getSalesPrice(itemBean.promote_price, itemBean.shop_price) )
                tv_old_price.text = " 原价"+ strUtil.changNewPricesize( "￥" + itemBean.market_price)+ " "
                strUtil.setCenterLine(tv_old_price)  //字体中心画线

                // These two are filled but kept INVISIBLE, so they still take up their space in
                // the layout.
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
                // Each timestamp string is parsed to Long, and an empty string counts as 0. The
                // countdowns multiply differences by 1000, so these values are treated as seconds.
                // A non-numeric string makes toLong throw NumberFormatException.
                if (itemBean.special_buy_status != null) {   //特卖
                    val specialBuySt = itemBean.special_buy_status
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

                    // Not started yet: allow_buy_time 1000 and now_time 940 give (1000 - 940) *
                    // 1000 = 60000 ms. isThree is false, so the three slot TextViews are throwaway
                    // instances and only tv_special_sale shows the time, prefixed by the start
                    // label.
                    if (nowTime < allTime) {     //如果未开始
                        // The sold-progress bar is updated only when both counts are non-empty,
                        // because setProgress converts them with toInt.
                        if (!strUtil.isEmpty(specialBuySt.total_count) && !strUtil.isEmpty(specialBuySt.sale_count)) {
                            setProgress(specialBuySt)
                        }
                        val countdown = (allTime - nowTime) * 1000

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
            int_TWO.toString() -> {

                // Limited-time sale shows the sold and stock counts, the visible price pair and
                // the hour/minute/second countdown row.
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

                // This branch reads special_buy_status without a null check, so the payload must
                // carry it for limited-time goods; only end_time and now_time are used.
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

                // Example: end_time 5000 and now_time 1400 give 3600000 ms. isThree is true, so
                // the value is split across tv_hour, tv_minute and tv_second.
                val time = (allTime - nowTime) * 1000       //毫秒

                downTime = textCountDownTime(time, tv_hour, tv_minute, tv_second, true, TextView(activity), "")
                downTime!!.start()
            }
        }

        if (itemBean.special_buy_status != null) { //有待处理
            if (itemBean.special_buy_status.tag_name.size > int_ZREO) {
                val tagName: String = itemBean.special_buy_status.tag_name[int_ZREO]         //折扣标签
            }
        }

        // Both name views always get the same name; which one is visible depends on the branch
        // above.
        tv_goods_name.text = itemBean.goods_name
        tv_goods_name_three.text = itemBean.goods_name

        // Empty keywords hide both tag views. Non-empty keywords are written to both views,
        // without changing their visibility.
        if (!strUtil.isEmpty(itemBean.keywords)) {
            tv_type_tag.text = itemBean.keywords
            tv_type_tag_three.text = itemBean.keywords
        } else {
            tv_type_tag.visibility = View.GONE
            tv_type_tag_three.visibility = View.GONE
        }

        // noti_info is passed through strUtil.viewTagImage together with the caveat icon resource;
        // the second prompt receives only the resulting plain text.
        if (!strUtil.isEmpty(itemBean.noti_info)) {
            tv_prompt.text = strUtil.viewTagImage(activity, itemBean.noti_info, R.mipmap.ic_goods_info_caveat)
            tv_prompt_three.text = tv_prompt.text.toString()
        } else {
            tv_prompt.visibility = View.GONE

            tv_prompt_three.visibility = View.GONE
        }

        /*------------------------不定View(优惠券）-------------------------------*/
        layout_coupon_addview.removeAllViews()

        // The coupon chips are cleared just above and rebuilt on every setData call, so a repeated
        // call does not stack old chips.
        if (itemBean.bonus_info != null) {

            val couponList = itemBean.bonus_info

            if (couponList.size >= int_TWO) {

                // With at least int_TWO coupons whose first two type_name strings together are
                // longer than INT_SIXTEEN characters, only the first coupon is added. Otherwise at
                // most int_TWO are added. The length test uses type_name, but the chip text is
                // show_name.
                if ((couponList[int_ZREO].type_name + couponList[int_ONE].type_name).length > INT_SIXTEEN) {
                    addCouponView(couponList[int_ZREO].show_name)
                } else {
                    var count = if (couponList.size > int_TWO) int_TWO else couponList.size

                    for (i in 0 until count) {
                        addCouponView(couponList[i].show_name)
                    }
                }

            } else if (couponList.size == int_ONE) {
                addCouponView(couponList[int_ZREO].show_name)
            }
        }

        // Visibility follows the chips actually added rather than the list size, because
        // addCouponView skips empty show_name values.
        if (layout_coupon_addview.childCount > int_ZREO) {
            layout_coupon.visibility = View.VISIBLE
            view_line_one.visibility  = View.VISIBLE
        } else {
            layout_coupon.visibility = View.GONE
            view_line_one.visibility  = View.GONE
        }

        /*-----------------------不定View(促销)---------------------------------*/

        layout_promotion_addview.removeAllViews()

        // Promotions follow the same rule as coupons, with the length test on act_name; each chip
        // shows act_type and show_name.
        if (itemBean.manjian != null) {
            val promotionList = itemBean.manjian

            if (promotionList.size >= int_TWO) {

                if ((promotionList[int_ZREO].act_name + promotionList[int_ONE].act_name).length > INT_SIXTEEN) {
                    addPromotionView(promotionList[int_ZREO])
                } else {
                    var count = if (promotionList.size > int_TWO) int_TWO else promotionList.size
                    for (i in 0 until count) {
                        addPromotionView(promotionList[i])
                    }
                }
            } else if (promotionList.size == int_ONE) {
                addPromotionView(promotionList[int_ZREO])
            }
        }

        // An empty promotion row also hides view_line_two; a non-empty row leaves that line as it
        // already was.
        if (layout_promotion_addview.childCount > int_ZREO) {
            layout_promotion.visibility = View.VISIBLE
        } else {
            layout_promotion.visibility = View.GONE    //促销
            view_line_two.visibility  = View.GONE
        }

        /*--------------------服务承诺--------------------------*/

        var service = ""
        // Every name is followed by the separator, so services A and B give "A ・ B ・ ". A null or
        // empty list leaves an empty string, which hides the row and view_line_three.
        if (itemBean.goods_service != null) {
            for (item in itemBean.goods_service) {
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
        // The middle banner is shown or hidden by setCenterBanser depending on whether mid_banner
        // has entries.
        setCenterBanser(bannerArry)

        /*---------------------下部分商店->商品----------------------------*/
        if (itemBean.supplier_info != null) {
            // The shop image and name are set only when non-empty; otherwise the views keep what
            // they already showed.
            val shop_data = itemBean.supplier_info

            if (!strUtil.isEmpty(shop_data.supplier_img)) {
                Glide.with(activity)
                        .load(shop_data.supplier_img)
                        .into(iv_goods_shop)
            }

            if (!strUtil.isEmpty(shop_data.supplier_name)) {
                tv_goods_shop_name.text = shop_data.supplier_name
            }

            // The span count equals the number of top goods, so all of them sit in one row; three
            // goods give three columns. With no top goods, the shop row and its divider keep their
            // current visibility.
            if (shop_data.top_goods.size > int_ZREO) {

                recyclerView_shop_goods.layoutManager = GridLayoutManager(activity, shop_data.top_goods.size)
                recyclerView_shop_goods.adapter = shopGoodsAdpter
                shopGoodsAdpter.setNewData(shop_data.top_goods)

                layout_goods_shop.visibility = View.VISIBLE
                view_line_sixe.visibility = View.VISIBLE
            }
        }
        /**---------------------素材-----------------------*/
        if (itemBean.material != null) {
            // Only the first material entry is displayed; the rest are reachable through the
            // look-more link.
            val materList = itemBean.material
            if (materList.size > int_ZREO) {
                val materItem = materList[int_ZREO]
                setMaterImage(materItem)
            }
        }
        /**-----------------商品尺寸，颜色---------------*/

        if (itemBean.product_specification != null) {
            // An empty specification list hides the section. A null list leaves the section's
            // visibility unchanged.
            val shapeList = itemBean.product_specification
            if (shapeList.size > int_ZREO) {

                tvTypeAdpter.setNewData(shapeList)
                layout_specification.visibility = View.VISIBLE
            } else {
                layout_specification.visibility = View.GONE
            }
        }

        /*------------猜你喜欢------------------------*/

        val recommendList = itemBean.recommend_goods
        // An empty list skips setNewData, so the adapter keeps any items it already had.
        if (recommendList.size > int_ZREO) {
            recommendAdpter.setNewData(recommendList)
        }
    }

    /**
    销售进度单品展示
     */
    private fun setProgress(special_buy_status: GoodsInfoNewBean.SpecialBuyStatus) {
        // Runs only when total_count is not int_ZREO and the remaining stock, total minus sold, is
        // above int_ZREO. Both counts must be integer strings, or toInt throws.
        if (special_buy_status.total_count.toInt() != int_ZREO &&
                (special_buy_status.total_count.toInt() - special_buy_status.sale_count.toInt()) > int_ZREO
        ) {
            // Shows the remaining count as a number of pieces, for example total 50 and sold 30
            // show 20.
            tv_sales_progressbar.text = "仅剩" + (special_buy_status.total_count.toInt() - special_buy_status.sale_count.toInt()) + "件"
            // Progress is the sold share as a percentage, truncated: 30 of 50 gives 60, and 42 of
            // 50 gives 84.
            progress_sales.progress = (special_buy_status.sale_count.toInt().toDouble() * 1.0 / special_buy_status.total_count.toInt().toDouble() * 100).toInt()
            // Below 80 the remaining-count text is colored color_e22a2a. At 80 or above it is
            // replaced by the almost-sold-out text in white, so 84 shows that text.
            if (progress_sales.progress < 80) {
                tv_sales_progressbar.setTextColor(ContextCompat.getColor(activity, R.color.color_e22a2a))
            } else {
                tv_sales_progressbar.text = "即将售罄"
                tv_sales_progressbar.setTextColor(ContextCompat.getColor(activity, R.color.white))
            }
        }
    }

    /*
    单张和多张图片播放
     */
    fun setMaterImage(materItem: Material) {
        // Always shows the material card and its divider, then fills each part only when its
        // source value is non-empty.
        view_line_seven.visibility = View.VISIBLE
        layout_material.visibility = View.VISIBLE
        // 设置时间：
        if (!strUtil.isEmpty(materItem.create_time)) {
            tv_material_time.text = materItem.create_time
        }
        // 设置文字：
        if (!strUtil.isEmpty(materItem.material_desc)) {
            tv_material_content.text = materItem.material_desc
        }
        // 设置赚：
        if (UrlUtil.baseUserType && !strUtil.isEmpty(materItem.split_money) && java.lang.Double.parseDouble(materItem.split_money) > 0) {
            tv_material_split.text = "赚"
            tv_material_split.append(strUtil.changNewPricesize("￥" + materItem.split_money))
            tv_material_split.background = ContextCompat.getDrawable(activity, R.drawable.bg_goods_info_share_btn)
        }
        //  设置用户姓名，设置用户头像：
        val userinfo = materItem.user_info
        if (userinfo != null) {
            if (!strUtil.isEmpty(userinfo.headimg)) {
                // Glide does not accept a load for a destroyed activity, so the avatar is skipped
                // once the activity is gone.
                if (!activity.isDestroyed) {
                    Glide.with(activity).load(userinfo.headimg).apply(RequestOptions.circleCropTransform()).into(iv_material_user)
                }
            }
            if (!strUtil.isEmpty(userinfo.nick_name)) {
                tv_material_name.text = userinfo.nick_name
            }
        }
        // 处理素材图片：
        if (!strUtil.isEmpty(materItem.video_url)) {
            image_single.visibility = View.VISIBLE
            iv_video_play.visibility = View.VISIBLE
            relayout_sigle.visibility = View.VISIBLE
            Glide.with(activity).load(materItem.video_url_pic).into(image_single)
            setOntPic(materItem)
        } else if (materItem.material_img != null) {
            // Exactly int_ONE image uses the sized single slot. Any other count, including an
            // empty list, goes to the multi-image view.
            if (materItem.material_img.size == int_ONE) {
                image_single.visibility = View.VISIBLE
                relayout_sigle.visibility = View.VISIBLE
                setOntPic(materItem)
                val url = materItem.material_img.get(int_ZREO)
                Glide.with(activity).load(url).into(image_single)
            } else {
                iv_material_multiimage.visibility = View.VISIBLE
                iv_material_multiimage.list = materItem.material_img
                // The viewer receives the full URL list, the tapped position and one Rect per
                // image, each measured from the tapped view.
                iv_material_multiimage.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, urlList: MutableList<String>?) {
                        val rectList = java.util.ArrayList<Rect>()
                        for (i in materItem.material_img) {
                            rectList.add(JMatrixUtil.getDrawableBoundsInView(view as ImageView))
                        }
                        JBrowseImgActivity.start(activity, materItem.material_img, position, rectList)
                    }
                })
            }
        }
    }

    /**
     * Current reference width used by setOntPic.
     */
    fun getMeasuringWidth(): Int {
        return measuringWidth
    }

    /**
     * Replaces the reference width; a value set after setMaterImage does not resize an image
     * already laid out.
     */
    fun setMeasuringWidth(t_measuringWidth: Int) {
        measuringWidth = t_measuringWidth
    }

    // 按素材图片尺寸计算单图的宽高，并设置点击预览
    fun setOntPic(materItem: Material) {
        // Reads the first material_imgsize entry as a list whose element 0 is taken as height and
        // element 1 as width. If that entry is missing or too short, both stay 0. The elements
        // must be Int, or the cast throws ClassCastException.
        var height = 0
        var width = 0
        if (materItem.material_imgsize.size > int_ZREO && (materItem.material_imgsize.get(int_ZREO) as ArrayList<*>).size > int_ONE) {
            height = (materItem.material_imgsize.get(int_ZREO) as ArrayList<*>).get(int_ZREO) as Int
            width = (materItem.material_imgsize.get(int_ZREO) as ArrayList<*>).get(int_ONE) as Int
        }
        // With no size data the image is a square two thirds of measuringWidth: 726 * 2 / 3 = 484
        // px on each side.
        if (height == int_ZREO && width == int_ZREO) {
            // image_single must sit in a RelativeLayout, since its layout params are cast to
            // RelativeLayout.LayoutParams in every branch.
            val params = image_single.layoutParams as RelativeLayout.LayoutParams
            params.height = (measuringWidth.toDouble() * 2.0f / 3.0f).toInt()
            params.width = (measuringWidth.toDouble() * 2.0f / 3.0f).toInt()
            image_single.layoutParams = params
        } else if (height > width) {
            val params = image_single.layoutParams as RelativeLayout.LayoutParams
            params.width = (measuringWidth.toDouble() * 2.0f / 3.0f).toInt()
            params.height = width * params.width / height
            image_single.layoutParams = params
        } else if (height == width) {
            val params = image_single.layoutParams as RelativeLayout.LayoutParams
            params.height = (measuringWidth.toDouble() * 2.0f / 3.0f).toInt()
            params.width = (measuringWidth.toDouble() * 2.0f / 3.0f).toInt()
            image_single.layoutParams = params
        } else {
            val params = image_single.layoutParams as RelativeLayout.LayoutParams
            params.height = (measuringWidth.toDouble() * 2.0f / 3.0f).toInt()
            params.width = height * params.height / width
            image_single.layoutParams = params
        }
        // A video material opens VideoActivity with the video URL and cover through
        // VidoImageUtil.ShowVidoImageMove. Otherwise the image viewer opens at index 0, with one
        // Rect per image, all taken from image_single.
        image_single.setOnClickListener {
            if (!strUtil.isEmpty(materItem.video_url)) {
                val intent = Intent(activity, VideoActivity::class.java)
                intent.putExtra(STR_VIDEOURL, materItem.video_url)
                intent.putExtra(STR_VIDEOIMAGEURL, materItem.video_url_pic)
                VidoImageUtil.ShowVidoImageMove(activity, intent, image_single)
            }else{
                if (materItem.material_img.size> int_ZREO){
                    val singleBrowserBeanList = java.util.ArrayList<Rect>()
                    for (i in materItem.material_img) {
                        singleBrowserBeanList.add(JMatrixUtil.getDrawableBoundsInView(image_single))
                    }
                    JBrowseImgActivity.start(activity, materItem.material_img, 0, singleBrowserBeanList)
                }
            }
        }
    }

    /**
     * The middle banner loads each model with Glide, center-cropped, and shows banner_null_img
     * when a load fails.
     */
    fun initBanner() {
        val options = RequestOptions()
        options.error(R.mipmap.banner_null_img)
        xbanner_goodsinfo.loadImage(object : XBanner.XBannerAdapter{
            override fun loadBanner(
                banner: XBanner?,
                model: Any?,
                view: View?,
                position: Int
            ) {
                val item= view as ImageView
                item.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(activity).load(model).apply(options).into(item)
            }
        })
        // A tap passes the BannerAd at the same index of itemBean.mid_banner to setChooseClass.
        // The activity must be a BaseActivity, or the cast throws ClassCastException.
        xbanner_goodsinfo!!.setOnItemClickListener(object :XBanner.OnItemClickListener{
            override fun onItemClick(
                banner: XBanner?,
                model: Any?,
                view: View?,
                position: Int
            ) {
                (activity as BaseActivity).setChooseClass(itemBean.mid_banner.get(position))
            }

        })
    }

    /**
     * 中间banner条
     */
    fun setCenterBanser(bannerArry: ArrayList<BannerAd>) {
        // Every BannerAd must have an ad_code, because a null one makes the !! throw
        // NullPointerException before anything is shown.
        val imageUrls = java.util.ArrayList<String>()
        for (item in bannerArry) {
            imageUrls.add(item.ad_code!!)
        }
        if (imageUrls.size > int_ZREO) {
            view_line_five.visibility = View.VISIBLE
            xbanner_goodsinfo.visibility = View.VISIBLE
            // Only the first URL is used for sizing; the full list then becomes the banner's data.
            setBanner(imageUrls.get(int_ZREO))
            xbanner_goodsinfo.setData(imageUrls, null)
        } else {
            view_line_five.visibility = View.GONE
            xbanner_goodsinfo.visibility = View.GONE
        }
    }


    /**
     * Sizes the middle banner to screen width by 116/375 of it, but only when the URL is
     * non-empty: a 1080 px screen gives 1080 * 116 / 375 = 334 px high. The parent must be a
     * LinearLayout for the cast.
     */
    fun setBanner(imaurl: String) {
        if (!strUtil.isEmpty(imaurl)) {
            val params = xbanner_goodsinfo.getLayoutParams() as LinearLayout.LayoutParams
            params.width = ScreenLengthUtils.getScreenWidth(activity)
            params.height = params.width * 116 / 375
            xbanner_goodsinfo.setLayoutParams(params)
        }
    }
    /**
     * Inflates one promotion chip with no parent, so the layout's root layout_ attributes are
     * dropped and addView applies default LinearLayout params. The tag text comes from
     * strUtil.getActType on act_type.
     */
    fun addPromotionView(promotionBean: GoodsInfoNewBean.Manjian) {
        //商品满减的活动
            val view = LayoutInflater.from(activity).inflate(R.layout.item_tag_promotion,null)
            val tv_promotion_tag = view.findViewById<TextView>(R.id.tv_promotion_tag)
            tv_promotion_tag.text = strUtil.getActType(promotionBean.act_type)
            val tv_promotion_name = view.findViewById<TextView>(R.id.tv_promotion_name)
            tv_promotion_name.text = promotionBean.show_name
            layout_promotion_addview.addView(view)
    }
    /**
     * Builds one coupon chip in code: 12sp centered text on the coupon image, 10dp by 2dp padding
     * and a 10dp right margin. An empty name adds nothing, which is why the caller checks
     * childCount afterwards.
     */
    fun addCouponView(strame:String){
        if (strUtil.isEmpty(strame)){
            return
        }
        val tv_coupon = TextView(activity)
        tv_coupon.setBackgroundResource(R.mipmap.ic_goods_info_coupon)
        tv_coupon.setTextColor(ContextCompat.getColor(activity,R.color.color_f7cc9c))
        tv_coupon.text = strame
        tv_coupon.gravity = Gravity.CENTER
        tv_coupon.textSize = 12f
        tv_coupon.setPadding(AbScreenUtils.dp2px(activity,10f),
                AbScreenUtils.dp2px(activity,2f),AbScreenUtils.dp2px(activity,10f),AbScreenUtils.dp2px(activity,2f))
        val linearLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.setMargins(0, 0, AbScreenUtils.dp2px(activity,10f), 0)
        tv_coupon.layoutParams = linearLayoutParams
        layout_coupon_addview.addView(tv_coupon)
    }

    /**
     * Sets up the top video/image banner. It does not reset the selected page, so the counter
     * shows 1/N until a page change rewrites it.
     */
    @SuppressLint("SetTextI18n")
    fun setBanner(videoUrl: String,
                  bannerList: ArrayList<String>) {
        if (strUtil.isEmpty(videoUrl)) {
            video_xbanner.setAutoPlayAble(true)
        } else {
            video_xbanner.setAutoPlayAble(false)
        }
        tv_bannerpage.text = "1/"+bannerList.size
        video_xbanner.setData(R.layout.item_banner_video, bannerList, videoUrl)
    }
    fun setImageWith() {
    }


    /**
     * Turns off focus in touch mode and then asks for focus; every RecyclerView set up here goes
     * through it before its adapter is attached.
     */
    fun setRecyclerViewFocus(recyclerView: RecyclerView) {
        recyclerView.isFocusableInTouchMode = false
        recyclerView.requestFocus()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if a GoodsDetailInfoActivity is already in the task, the
     * activities above it are cleared before the new intent is delivered.
     */
    fun starActivity(goods_id:String) {
        val intent =  Intent(activity, GoodsDetailInfoActivity::class.java)
        intent.flags = Intent. FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(STR_GOODS_ID, goods_id)
        activity.startActivity(intent)
    }
    /**
     * Starts the material list screen with the goods id as its only extra.
     */
    fun startMaterActivity(goods_id: String) {
        val intent =  Intent(activity, MaterialActivity::class.java)
        intent.putExtra(STR_GOODS_ID, goods_id)
        activity.startActivity(intent)
    }

    /**
     * Maps scroll distance to title-bar state in bands. Below half the header height, the gradient
     * fades in. From there to bobyHeighthead, indicator 0 is shown. Up to materialHight, indicator
     * 1 is shown, but only if materialIsTotalH is above int_ZREO. Past goodsInfoHightTop,
     * indicator 2 is shown. Each call adds a new listener and resets scollY, so it is meant to be
     * called once per RecyclerView.
     */
    fun setScrollChangeTitleColor(recyclerView: RecyclerView,
                                  layout_top_title: LinearLayout,
                                  bobyHeight: Int, bobyHeighthead: Int,
                                  materialIsTotalH: Int, materialHight: Int,
                                  goodsInfoHightTop: Int, goodsInfoHight: Int,
                                  bagView: View,
                                  viewlineOne: View,
                                  viewLineTwo: View,
                                  viewLineThree: View,
                                  leftIV: ImageView,
                                  reghtIV: ImageView,
                                  tv_add_material:TextView) {

        this.bobyHeight =bobyHeight
        this.halfbobyHeight = (bobyHeight*0.5).toInt()
        this.materialHight =materialHight
        this.goodsInfoHight =goodsInfoHight
        this.scollY =0
        // Records the band applied last: -1 for the top, then 0, 1 and 2. Each band's one-time
        // setup runs on entering the band, not on every scroll event. It is local to this
        // listener.
        var scollX = -1
       recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
           override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
               this@GoodsInfoUtil.scollY +=dy
               super.onScrolled(view, dx, dy)
                   if (isScool){
                       // The top band reacts only on even offsets, so odd scollY values leave the
                       // previous alpha in place.
                       if (scollY < halfbobyHeight&&scollY%2==0){//100% 轮播图
                           // Coming back from a lower band restores the back icon, the share icon
                           // chosen by baseUserType, indicator 0 and the add-material button.
                           if (scollX!=-1){
                               tititleViewShowLine(0,viewlineOne,viewLineTwo,viewLineThree, bagView)
                               leftIV.setImageDrawable(ContextCompat.getDrawable(activity,R.mipmap.ic_goods_info_back))
                               if (UrlUtil.baseUserType){
                                   reghtIV.setImageResource(R.mipmap.ic_goods_info_share_gray_two)
                               }else{
                                   reghtIV.setImageResource(R.mipmap.ic_youbo_goods_fenxaing_xq)
                               }

                               tv_add_material.visibility =View.VISIBLE
                           }
                           // Alpha grows linearly with scroll: with halfbobyHeight 300, scollY 60
                           // gives 0.2 and keeps the add button visible, while 90 gives 0.3 and
                           // hides it. The title layout gets the complementary alpha, 0.8 and 0.7.
                           bagView.alpha = (scollY * 1.0/halfbobyHeight).toFloat()
                           if (bagView.alpha<0.3){
                               tv_add_material.visibility =View.VISIBLE
                           }else{
                               tv_add_material.visibility =View.GONE
                           }
                           layout_top_title.alpha = 1-bagView.alpha
                           scollX = -1
                       }else if (scollY< bobyHeighthead&&scollX!=0&&scollY>halfbobyHeight) {//轮播下到标题items
                           scollX = 0
                           setTitleBg(int_ONE,layout_top_title,bagView,leftIV,reghtIV,tv_add_material)
                           tititleViewShowLine(0,viewlineOne,viewLineTwo,viewLineThree, bagView)
                       }else if (scollY< materialHight&&materialIsTotalH>int_ZREO&&bobyHeighthead<scollY&&scollX!=1){//商品 标题到素材标题
                           scollX =1
                           setTitleBg(int_ONE,layout_top_title,bagView,leftIV,reghtIV,tv_add_material)
                           tititleViewShowLine(1,viewlineOne,viewLineTwo,viewLineThree, bagView)
                       }else if(goodsInfoHightTop<scollY&&scollX!=2&&scollY%2==0){// 推荐
                           scollX = 2
                           setTitleBg(int_ONE,layout_top_title,bagView,leftIV,reghtIV,tv_add_material)
                           tititleViewShowLine(2,viewlineOne,viewLineTwo,viewLineThree, bagView)
                       }
                   }
           }
            })
    }

    /**
     * int_ZREO gives the transparent-top look: gradient hidden, title opaque, round back icon. Any
     * other value makes the gradient opaque and the title hidden, and swaps in the plain back
     * icon. The share icon depends on UrlUtil.baseUserType in both cases.
     */
    fun setTitleBg(item:Int,layout_top_title: LinearLayout,
                          bagView: View,
                          leftIV: ImageView,
                          reghtIV: ImageView,
                          tv_add_material:TextView){
        // The listener above always passes int_ONE, so this branch runs only when another caller
        // passes int_ZREO.
        if(item==int_ZREO){
            bagView.alpha = 0f
            layout_top_title.alpha = 1f
            leftIV.setImageResource(R.mipmap.ic_youbo_goods_circle_return)
            if (UrlUtil.baseUserType){
                reghtIV.setImageResource(R.mipmap.ic_goods_info_share_gray_two)
            }else{
                reghtIV.setImageResource(R.mipmap.ic_goods_info_share_gray)
            }

        }else{
            bagView.alpha = 1f
            layout_top_title.alpha = 0f
            leftIV.setImageResource(R.mipmap.ic_youbo_goods_retrun)
            if (UrlUtil.baseUserType){
                reghtIV.setImageResource(R.mipmap.ic_youbo_goods_dian)
            }else{
                reghtIV.setImageResource(R.mipmap.ic_youbo_goods_fenxaing_xq)
            }

        }
    }

    /**
     * Hides all three indicator lines, then shows the one matching item. A value other than
     * int_ZREO, int_ONE or int_TWO leaves all three hidden. bagView is not used here.
     */
    fun tititleViewShowLine(item: Int, viewlineOne: View,
                            viewLineTwo: View,
                            viewLineThree: View, bagView: View) {
        viewlineOne.visibility =View.INVISIBLE
        viewLineTwo.visibility =View.INVISIBLE
        viewLineThree.visibility =View.INVISIBLE
        if(item==int_ZREO){
            viewlineOne.visibility =View.VISIBLE
        }else if(item==int_ONE){
            viewLineTwo.visibility =View.VISIBLE
        }else if(item==int_TWO){
            viewLineThree.visibility =View.VISIBLE
        }
    }

    /**
     * Sets a square with a side two pixels narrower than the screen: a 1080 px screen gives 1078
     * by 1078, since width * 375 / 375 equals width. The view must be in a LinearLayout. urlstr is
     * not used.
     */
    fun setBannerWH(urlstr: String, relayout_banner: View) {
        val params = relayout_banner.layoutParams as LinearLayout.LayoutParams
        params.width = ScreenLengthUtils.getScreenWidth(activity)-2
        var hight = (params.width*375/375)
        params.height = hight
        relayout_banner.layoutParams = params

    }
    /**
     * CountDownTimer with a one-second interval over talTime milliseconds. isThree selects between
     * three separate hour, minute and second views and a single view whose text carries the decStr
     * prefix. Formatting is done by StringUtils.setTimetv.
     */
    class textCountDownTime(talTime: Long, var tv_hour: TextView,
                            var tv_minute: TextView, var tv_second: TextView,
                            var isThree:Boolean,var tvOne: TextView, var decStr: String):
            CountDownTimer(talTime,1000){
        var strUtil:StringUtils = StringUtils()//倒计时的类
        /**
         * On finish, the active display is set to zeros: three "00" fields, or "00:00:00" in the
         * single view, which drops the decStr prefix.
         */
        override fun onFinish() {
            if (isThree){
                tv_hour.text="00"
                tv_minute.text="00"
                tv_second.text="00"
            }else{
                tvOne.text="00:00:00"
            }
        }
        /**
         * Each tick passes the remaining milliseconds to the setTimetv overload that matches the
         * display mode.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (isThree){
                strUtil.setTimetv(millisUntilFinished,tv_hour,tv_minute,tv_second)
            }else{
                strUtil.setTimetv(millisUntilFinished,tvOne,decStr)
            }
        }
    }
}
