/*
 * Shows one product's detail page as a RecyclerView: the description images are its rows, and it
 * has three inflated header views (banner, material, specification) and one recommendation footer,
 * all filled by GoodsInfoUtil. initView builds the views and sends the detail request. Every
 * presenter response comes back through onMsgResult or onFail, keyed by the request number given
 * to doHttp or doOldHttp, so the sending number and the branch that handles it must match. The
 * parsed detail is kept in bean, which the click handlers read and skip while it is null. After
 * the first successful load, a delayed task measures the headers and hands their offsets to
 * GoodsInfoUtil for scroll-driven title styling.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Intent
import android.os.Handler
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import com.dawn.videoplayerlibrary.JZVideoPlayerStandard
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsDetailAdapter
import com.quasatro.youbo.model.GoodsDescArray
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.model.NewReturnBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.ShopingCarBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.ui.im.TxChatUIActivity
import com.quasatro.youbo.utils.tool.GoodsInfoUtil
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ApplictionUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgTwoActivity
import com.quasatro.youbo.utils.view.pupuwindow.GoodSizePopupwindow
import com.quasatro.youbo.utils.view.pupuwindow.GoodsInfoServiceWindow
import com.quasatro.youbo.utils.view.pupuwindow.GoodsInfoShareShelfPoPuWindow
import com.quasatro.youbo.utils.view.viewutil.GoodsHelper
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.BuyCarCheckView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_goods_detail_info.*

class GoodsDetailInfoActivity : BaseActivity(), IReturnFailHttpView {

    // Limits the header measurement in onMsgResult to one run. It is cleared before the delayed
    // task is posted, so later reloads never measure again, even if the header sizes change.
    var isHCalculation = true

    //商品id
    var goodsID: String = ""

    //banner
    lateinit var headBodyView: View
    //素材
    lateinit var headMaterialView: View
    //规格参数
    lateinit var headSpecificationView: View
    //推荐
    lateinit var footerRecommendView: View

    //基础适配器
    lateinit var baseDealAdaper: GoodsDetailAdapter

    //recylerview 顶部北京栏
    var headBarDP = 0
    // End of the material section, passed to GoodsInfoUtil. When material exists it is the
    // material header's bottom minus the title bar height; otherwise it is the banner header's
    // bottom.
    var MaterialToalH = 0
    // Set true only when the material header measured taller than 10 pixels. The material tab
    // clicks scroll down to it only in that case; otherwise they go to the top.
    var isMaterial = false


    // Sends every request. It is built in initView with this activity as the callback view, so
    // results land in onMsgResult and failures in onFail.
    lateinit var presenter: APINewPresenter
    // Delay in milliseconds before a tab click restyles the title. The restyling then runs on a
    // later message, after the scrollToPositionWithOffset call has been made.
    val timeMillis: Long = 100

    //商品详情数据
    var bean: GoodsInfoNewBean.MainData? = null

    // Created anew on each share action. sharePopu and shareMaterial differ only in the boolean
    // flag and in the material images and video they pass.
    lateinit var shareHelper: ShareInfoHelper

    // Assigned only when the share button opens the shelf popup. The tv_chage_share and
    // tv_change_shelf clicks call dismiss on it, so they need that popup to have been created
    // first.
    lateinit var sharePopupwindow: GoodsInfoShareShelfPoPuWindow

    // Replaced by each coupon, promotion or service click. The coupon responses handled under
    // int_TWO and int_THREE act on whichever window was created last.
    lateinit var popuService: GoodsInfoServiceWindow

    // Fills the headers and footer and owns the banners, the countdown and the scroll-driven title
    // state (isScool, scollY). It is created in initView before any header is initialised.
    lateinit var goodsUtils: GoodsInfoUtil

    // Set as the RecyclerView's layout manager. setItem reads the manager back from recyclerView
    // rather than through this field.
    lateinit var lineManager: LinearLayoutManager

    var offset = 0

    //加入购物车/立即购买

    lateinit var goodsHelper: GoodsHelper

    // Supplies the layout that the synthetic view properties used throughout this class
    // (swipefresh, recyclerView, layout_buy and the rest) are bound to.
    override fun getMContentLayoutResoureId(): Int {
        return R.layout.activity_goods_detail_info
    }

    // Routes each presenter response by request number. int_ZREO is the detail load, int_ONE is
    // ignored, int_TWO is a coupon claim, int_THREE is a coupon refresh, int_FOUR is the cart
    // count and int_FIVE is the shelf toggle. Each JSON string is parsed with gson into the bean
    // type of its request.
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            swipefresh.isRefreshing = false
            // Every load, including a refresh, replaces bean with the newly parsed response.
            bean = gson.fromJson(result, GoodsInfoNewBean.MainData::class.java)
            // Only a success code fills the page. Any other code just reveals the list and hides
            // the progress, leaving earlier widget state as it was.
            if (bean!!.code == code_New_OK) {
                if (bean != null) {
                    // Pushes the whole detail into the header and footer views before the
                    // description rows are set.
                    goodsUtils.setData(bean!!)
                    val goods_desc_array = bean!!.data.goods_desc_array
                    if (goods_desc_array != null) {
                        // Replaces the description rows. When the array is null, the previous rows
                        // stay.
                        baseDealAdaper.setNewData(goods_desc_array)
                    }
                    if (isHCalculation) {
                        isHCalculation = false
                        val handler = Handler()
                        // The 600 ms delay comes before the header tops and bottoms are read, so
                        // they are taken after the new rows and headers have been bound. All
                        // values are pixels relative to the RecyclerView.
                        handler.postDelayed({
                            // Example with headBarDP 150: a material header spanning 900 to 1400
                            // gives isMaterial true and MaterialToalH 1250. A header spanning 0 to
                            // 5 counts as empty, and MaterialToalH becomes the banner header's
                            // bottom.
                            if (headMaterialView.bottom - headMaterialView.top > 10) {//存在
                                isMaterial = true
                                MaterialToalH = headMaterialView.bottom - headBarDP
                            } else {
                                isMaterial = false
                                MaterialToalH = headBodyView.bottom
                            }
                            // The numbers are the section boundaries the title styling switches
                            // on. They are the video banner's bottom; the material top, height and
                            // end; and the specification top and bottom, with title-bar-relative
                            // values reduced by headBarDP. The views that follow are the ones
                            // restyled.
                            goodsUtils.setScrollChangeTitleColor(
                                    recyclerView, layout_top_title,
                                    goodsUtils.video_xbanner.bottom,
                                    headMaterialView.top - headBarDP,
                                    headMaterialView.bottom - headMaterialView.top,
                                    MaterialToalH,
                                    headSpecificationView.top - headBarDP,
                                    headSpecificationView.bottom - headBarDP,
                                    linearLayout_titel, view_line_title_zero, view_line_title_one, view_line_title_two,iv_back,iv_share,tv_add_material)

                            // The list is revealed and the progress dismissed only once the
                            // offsets have been handed over.
                            recyclerView.visibility = View.VISIBLE
                            super.setDissProgress()
                        }, 600)
                    }

                    // When goods_type equals int_ZREO's string form, the buy controls are enabled
                    // at once. Any other type has its controls decided by setBuyTime's time
                    // window, and is left as it is when special_buy_status is null.
                    if (bean!!.data.goods_type.equals(int_ZREO.toString())) {
                        // baseUserType picks which controls apply. When true, layout_buy and the
                        // split-money labels are used; when false, only tv_vip_buy is.
                        if (UrlUtil.baseUserType) {
                            layout_buy.isEnabled = true
                            tv_buy_text.setTextColor(ContextCompat.getColor(this, R.color.white))
                            //查看是否有省钱
                            if (!strUtils.isEmpty(bean!!.data.split_money) && UrlUtil.baseUserType && bean!!.data.split_money.toDouble() > 0) {
                                tv_buy_one.text = "省" + bean!!.data.split_money
                                tv_share_one.text = "赚" + bean!!.data.split_money
                                tv_buy_one.visibility = View.VISIBLE
                                tv_share_one.visibility = View.VISIBLE
                            }
                        } else {
                            tv_vip_buy.isEnabled = true
                            tv_vip_buy.setBackgroundResource(R.drawable.bg_variety_goods_info_shop_twenty_five)

                        }

                    } else {
                        // The special buy status carries the start, now and end times that
                        // setBuyTime compares.
                        val special_buy_status = bean!!.data.special_buy_status
                        if (special_buy_status != null) {
                            setBuyTime(special_buy_status, bean!!.data.split_money)
                        }
                    }
                }

            } else {
                // A non-success detail code still ends the loading state, so the page doesn't stay
                // hidden behind the progress.
                recyclerView.visibility = View.VISIBLE
                super.setDissProgress()
            }

        } else if (item == int_ONE) {
            //无需处理
        } else if (item == int_TWO) {
            //优惠券领取
            val newReturnBean = gson.fromJson(result, NewReturnBean::class.java)
            // A successful claim tells the open coupon window to refresh its items. A failed claim
            // changes nothing.
            if (newReturnBean.code == code_New_OK) {
                popuService.setItemDataChanged()
            }
        } else if (item == int_THREE) {
            //优惠券数据刷新
            val manData = gson.fromJson(result, GoodsInfoNewBean.MainData::class.java)
            // The coupon refresh reuses the detail response shape but only passes bonus_info to
            // the window; bean is not touched.
            if (manData.code == code_New_OK) {
                val bonus_info = manData.data.bonus_info
                if (bonus_info != null) {
                    popuService.setDataCouPon(bonus_info)

                }

            }
        } else if (item == int_FOUR) {
//            购物车数量
            val manData = gson.fromJson(result, ShopingCarBean.MainData::class.java)
            if (manData.code == code_New_OK) {
                // The badge shows the count only when it is above int_ZREO; otherwise it is
                // hidden. A failure code shows the server message instead.
                if (manData.data.cart_number > int_ZREO) {
                    tv_shopingcard.text = manData.data.cart_number.toString()
                    tv_shopingcard.visibility = View.VISIBLE
                } else {
                    tv_shopingcard.visibility = View.GONE
                }

            } else {
                ToastCommonUtils.showCommonToast(this, manData.message)
            }

        } else if (item == int_FIVE) {
//            上下架
            val manData = gson.fromJson(result, ReturnBean.MainData::class.java)
            // After a successful toggle, the local is_onshelf is flipped between "0" and "1". The
            // next share popup then shows the new state without a reload. A value of "-1", or any
            // other value, is left unchanged.
            if (manData.status.succeed == int_ONE) {
                if (bean != null) {
                    if (bean!!.data != null) {
                        if (!bean!!.data.is_onshelf.equals("-1")) {
                            if (bean!!.data.is_onshelf.equals(int_ZREO.toString())) {
                                bean!!.data.is_onshelf = "1"
                                ToastCommonUtils.showCommonToast(this, "上架成功")
                            } else if (bean!!.data.is_onshelf.equals(int_ONE.toString())) {
                                bean!!.data.is_onshelf = "0"
                                ToastCommonUtils.showCommonToast(this, "下架成功")
                            }

                        }
                    }

                }
            }
        }
    }


    // Parses allow_buy_time, now_time and end_time as Longs, treating empty strings as 0, and
    // enables buying only when start < now < end, with both comparisons strict. Example: start
    // 100, now 150, end 200 enables buying; now 200 disables it. An empty end_time becomes 0, so
    // buying stays disabled, and an empty start means the window is already open. Non-numeric text
    // makes toLong throw.
    fun setBuyTime(buyTime: GoodsInfoNewBean.SpecialBuyStatus, split_money: String) {
        val allow_buy_time = buyTime.allow_buy_time
        var start_time: Long = 0
        if (strUtils.isEmpty(allow_buy_time)) {
            start_time = 0
        } else {
            start_time = buyTime.allow_buy_time.toLong()
        }
        val now_time = buyTime.now_time
        var system_time: Long = 0
        if (strUtils.isEmpty(now_time)) {
            system_time = 0
        } else {
            system_time = buyTime.now_time.toLong()
        }
        val end_time = buyTime.end_time
        var true_end_time: Long = 0
        if (!strUtils.isEmpty(end_time)) {
            true_end_time = buyTime.end_time.toLong()
        }
        if (start_time < system_time && true_end_time > system_time) {
            if (UrlUtil.baseUserType) {
                layout_buy.isEnabled = true
                tv_buy_text.setTextColor(ContextCompat.getColor(this, R.color.white))
                //查看是否有省钱
                if (!strUtils.isEmpty(split_money) && UrlUtil.baseUserType && split_money.toDouble() > 0) {
                    tv_buy_one.text = "省" + split_money
                    tv_share_one.text = "赚" + split_money
                    tv_buy_one.visibility = View.VISIBLE
                    tv_share_one.visibility = View.VISIBLE
                }
            } else {
                tv_vip_buy.isEnabled = true
                tv_vip_buy.setBackgroundResource(R.drawable.bg_variety_goods_info_shop_twenty_five)

            }

        } else {
            // Outside the window, layout_buy is disabled and greyed and both split-money labels
            // are hidden. For the other user type, tv_vip_buy is disabled and given the alternate
            // background.
            if (UrlUtil.baseUserType) {
                layout_buy.isEnabled = false
                tv_buy_text.setTextColor(ContextCompat.getColor(this, R.color.color_f9))
                tv_buy_one.visibility = View.GONE
                tv_share_one.visibility = View.GONE

            } else {
                tv_vip_buy.isEnabled = false
                tv_vip_buy.setBackgroundResource(R.drawable.bg_variety_goods_info_shop_twenty_five_eone)

            }
        }


    }

    // Only a failed detail load needs cleanup: it stops the refresh spinner and dismisses the
    // progress. Failures of the other requests are ignored.
    override fun onFail(item: Int, result: String) {
        if (int_ZREO == item) {
            swipefresh.isRefreshing = false
            super.setDissProgress()
        }
    }

    // Sets up the status bar padding, the progress, the user-type controls and the helpers, then
    // the adapter with its headers and footer, and only then sends the first request. The response
    // therefore finds goodsUtils and the headers ready.
    override fun initView() {
        //设置状态栏文字白色
        ApplictionUtil().setStatusText(window)
        //设置系统透明状态栏高度
        if (BaseApplication.status_bar_height > 0) {
            linearLayout_titel.setPadding(0, BaseApplication.status_bar_height, 0, 0)
            constraintLayout_title_view.setPadding(0, BaseApplication.status_bar_height, 0, 0)
        }
        super.setShowProgress()
        if (UrlUtil.baseUserType) {
            layout_clik_bg.visibility = View.VISIBLE
            iv_share.setImageResource(R.mipmap.ic_goods_info_share_more)
        } else {
            iv_share.setImageResource(R.mipmap.ic_goods_info_share_gray)
            tv_vip_buy.visibility = View.VISIBLE
        }

        //获取标题栏高度
        linearLayout_titel.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            // Removes itself on its first call, so the title bar height is read once, from its
            // measured height, before that first draw completes.
            override fun onPreDraw(): Boolean {

                linearLayout_titel.viewTreeObserver.removeOnPreDrawListener(this)
                headBarDP = linearLayout_titel.measuredHeight
                return true
            }
        })
        // This goods id is sent with every detail, cart-popup, share and shelf request made from
        // this page.
        goodsID = intent.getStringExtra(STR_GOODS_ID)
        swipefresh.isEnabled = false
        swipefresh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        // A refresh reloads with the same request number as the first load, so onMsgResult handles
        // it the same way. The header measurement is skipped because isHCalculation is already
        // false.
        swipefresh.setOnRefreshListener {
            sendHttp(int_ZREO)
        }


        goodsUtils = GoodsInfoUtil(this, goodsID, this)
        goodsHelper = GoodsHelper()
        presenter = APINewPresenter(this, this)
        // The headers are inflated without a parent and then added in the order banner, material,
        // specification. The tab clicks rely on this order when they scroll position 0 with
        // negative offsets.
        headBodyView = LayoutInflater.from(this).inflate(R.layout.item_goods_info_banner, null)
        headMaterialView = LayoutInflater.from(this).inflate(R.layout.item_goods_info_material, null)
        headSpecificationView = LayoutInflater.from(this).inflate(R.layout.item_goods_info_specification, null)
        footerRecommendView = LayoutInflater.from(this).inflate(R.layout.item_goods_info_recommend, null)
        baseDealAdaper = GoodsDetailAdapter(this)
        lineManager = LinearLayoutManager(this)
        recyclerView.layoutManager = lineManager
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = baseDealAdaper
        baseDealAdaper.addHeaderView(headBodyView)
        baseDealAdaper.addHeaderView(headMaterialView)
        baseDealAdaper.addHeaderView(headSpecificationView)
        baseDealAdaper.addFooterView(footerRecommendView)
        // Tapping a description row opens the image browser over all row URLs, starting at the
        // tapped position. Nothing opens when the list is empty.
        baseDealAdaper.setOnItemClickListener { adapter, view, position ->
            val urlstr = arrayListOf<String>()
            if (adapter.data.size > int_ZREO) {
                for (array in adapter.data as ArrayList<GoodsDescArray>) {
                    urlstr.add(array.url)
                }
                JBrowseImgTwoActivity.start(this, urlstr, position)
            }
        }
        //初始化头部View和底部View
        goodsUtils.initOtherView(headBodyView)
        goodsUtils.initMaterialView(headMaterialView)
        goodsUtils.initSpecificationView(headSpecificationView)
        goodsUtils.initFooterRecommend(footerRecommendView)

        // The first detail load. Its response, under int_ZREO, fills the page and triggers the
        // one-time header measurement.
        sendHttp(int_ZREO)

    }

    //发送网络请求
    fun sendHttp(item: Int) {
        // Sends only the goods id. The item number passes through unchanged so the response
        // reaches the matching onMsgResult branch.
        val map = HashMap<String, String>()
        map.put(STR_GOODS_ID, goodsID)
        presenter.doHttp(this, UrlUtil.URL_TBB_GOODS_DETAIL_INDEX, map, item)
    }

    //获取购物车数量
    fun getBuyCarCont() {
        // The cart count is requested only when a user token exists; otherwise the badge is left
        // as it is.
        if (!strUtils.isEmpty(BaseApplication.USERTOKEN)) {
            presenter.doHttp(this, "tbb/index/cart-number", HashMap(), int_FOUR)
        }
    }

    override fun onClick(v: View?) {
        // v!! throws if a click arrives with a null view.
        when (v!!.id) {
            R.id.iv_back -> this.finish()
            R.id.tv_baby -> {
                // Jumps to the very top (position 0, offset 0). After timeMillis it marks the
                // first tab, sets the initial title style and resets the tracked scroll to 0.
                recyclerView.stopScroll()
                setItem(0,0)
                val handler = Handler()
                handler.postDelayed({
                    goodsUtils.tititleViewShowLine(int_ZREO, view_line_title_zero, view_line_title_one, view_line_title_two, linearLayout_titel)
                    goodsUtils.setTitleBg(int_ZREO,layout_top_title,linearLayout_titel,iv_back,iv_share,tv_add_material)
                    goodsUtils.scollY = 0

                }, timeMillis)
            }
            R.id.tv_info -> {
                goodsUtils.isScool = false
                linearLayout_titel.alpha = 1.0f
                recyclerView.stopScroll()
                // Places the specification header's top at the title bottom. For example, with the
                // specification top at 2000 and the title bottom at 200, the offset is -1800.
                // isScool stays false during the jump, so the scroll-driven title logic is paused
                // until the delayed update sets scollY and turns it back on.
                setItem(0, -headSpecificationView.top + constraintLayout_title.bottom)
                val handler = Handler()
                handler.postDelayed({
                    goodsUtils.tititleViewShowLine(int_TWO, view_line_title_zero, view_line_title_one, view_line_title_two, linearLayout_titel)
                    goodsUtils.setTitleBg(int_ONE,layout_top_title,linearLayout_titel,iv_back,iv_share,tv_add_material)
                    goodsUtils.scollY = headMaterialView.bottom - headBarDP
                    goodsUtils.isScool = true
                }, timeMillis)

            }
            R.id.tv_material -> {
                goodsUtils.isScool = false
                linearLayout_titel.alpha = 1.0f
                recyclerView.stopScroll()
                // Scrolls to the material section only when one was measured, using the banner
                // bottom as its start; otherwise it goes to the top. The delayed task then marks
                // the middle tab.
                if (isMaterial) {
                    setItem(0, -headBodyView.bottom + constraintLayout_title.bottom)
                } else {
                    setItem(0, 0)
                }
                val handler = Handler()
                handler.postDelayed({
                    goodsUtils.tititleViewShowLine(int_ONE, view_line_title_zero, view_line_title_one, view_line_title_two, linearLayout_titel)
                    goodsUtils.setTitleBg(int_ONE,layout_top_title,linearLayout_titel,iv_back,iv_share,tv_add_material)
                    goodsUtils.scollY = headMaterialView.top - headBarDP
                    goodsUtils.isScool = true

                }, timeMillis)

            }
            // Second specification tab, which behaves the same as tv_info.
            R.id.tv_info_two -> {
                goodsUtils.isScool = false
                linearLayout_titel.alpha = 1.0f
                recyclerView.stopScroll()
                setItem(0, -headSpecificationView.top + constraintLayout_title.bottom)
                val handler = Handler()
                handler.postDelayed({
                    goodsUtils.tititleViewShowLine(int_TWO, view_line_title_zero, view_line_title_one, view_line_title_two, linearLayout_titel)
                    goodsUtils.setTitleBg(int_ONE,layout_top_title,linearLayout_titel,iv_back,iv_share,tv_add_material)
                    goodsUtils.scollY = headMaterialView.bottom - headBarDP
                    goodsUtils.isScool = true
                }, timeMillis)
            }
            // Second first-section tab, which behaves the same as tv_baby.
            R.id.tv_baby_two -> {
                recyclerView.stopScroll()
                setItem(0,0)
                val handler = Handler()
                handler.postDelayed({
                    goodsUtils.tititleViewShowLine(int_ZREO, view_line_title_zero, view_line_title_one, view_line_title_two, linearLayout_titel)
                    goodsUtils.setTitleBg(int_ZREO,layout_top_title,linearLayout_titel,iv_back,iv_share,tv_add_material)
                    goodsUtils.scollY = 0
                }, timeMillis)

            }
            // Second material tab, which behaves the same as tv_material.
            R.id.tv_material_two -> {
                goodsUtils.isScool = false
                linearLayout_titel.alpha = 1.0f
                recyclerView.stopScroll()
                if (isMaterial) {
                    setItem(0, -headBodyView.bottom + constraintLayout_title.bottom)
                } else {
                    setItem(0, 0)
                }
                val handler = Handler()
                handler.postDelayed({
                    goodsUtils.tititleViewShowLine(int_ONE, view_line_title_zero, view_line_title_one, view_line_title_two, linearLayout_titel)
                    goodsUtils.setTitleBg(int_ONE,layout_top_title,linearLayout_titel,iv_back,iv_share,tv_add_material)
                    goodsUtils.scollY = headMaterialView.top - headBarDP
                    goodsUtils.isScool = true
                }, timeMillis)

            }

            R.id.iv_share -> {
                // When is_onshelf isn't "-1", a popup offers sharing plus a shelf toggle
                // reflecting whether the item is on shelf ("1"). It is shown 20 pixels above the
                // drop-down spot. With "-1" the click shares directly.
                if (bean != null) {
                    if (bean!!.data != null) {
                        if (!bean!!.data.is_onshelf.equals("-1")) {
                            sharePopupwindow = GoodsInfoShareShelfPoPuWindow(this, bean!!.data.is_onshelf.equals(int_ONE.toString()), this)
                            sharePopupwindow.showAsDropDown(iv_share, 0, -20)
                        } else {
                            sharePopu(v)
                        }

                    }
                }
            }
            R.id.tv_chage_share -> {
                sharePopupwindow.dismiss()
                sharePopu(iv_share)
            }
            R.id.tv_material_split -> {
                shareMaterial(v)
            }
            // Chooses the endpoint from the current state: "0" picks the pick-up endpoint and "1"
            // the drop endpoint. Both use request number int_FIVE, which is handled in the shelf
            // branch. Any other state sends nothing.
            R.id.tv_change_shelf -> {
                sharePopupwindow.dismiss()
                val map = HashMap<String, String>()
                map.put(STR_GOODS_ID, goodsID)
                if (bean != null) {
                    if (bean!!.data != null) {
                        if (bean!!.data.is_onshelf.equals(int_ZREO.toString())) {//上架
                            presenter.doOldHttp(this, UrlUtil.STR_VUSER_MAN_VSHOP_PICKUPSHOPITEM, map, int_FIVE)
                        } else if (bean!!.data.is_onshelf.equals(int_ONE.toString())) {//下架
                            presenter.doOldHttp(this, UrlUtil.STR_VUSER_MAN_VSHOP_QUICKDROPSHOPGOODS, map, int_FIVE)
                        }
                    }
                }
            }
            //加入购物车
            R.id.tv_vip_chose -> {
                // The cart-add, buy-now and specification clicks all open the same goods popup
                // through setShowAddGoods.
                setShowAddGoods(v)
            }
            //立即购买
            R.id.ll_buy -> {
                recyclerView.stopScroll()
                setShowAddGoods(v)
            }
            //购物车
            R.id.relayout_buy_car -> {
                // Opens the cart screen for a logged-in user; otherwise it starts the login flow.
                recyclerView.stopScroll()
                if (!strUtils.isEmpty(BaseApplication.USERTOKEN)) {
                    val intent = Intent(this, ShoppingCartThreeActivity::class.java)
                    startActivity(intent)
                } else {
                    //去登录
                    val oneLoginUtil = OneLoginUtil(this)
                    oneLoginUtil.start(this.applicationContext, UserType.LOGIN, HashMap<String, String>())
                }
            }
            //客服
            R.id.cslayout_customer_service -> {
                // Requires login, then a non-empty chat_id. It opens a C2C chat and passes the
                // product's image, id, market price and name as JSON.
                if (StringUtils.isEmpty(BaseApplication.USERTOKEN)) {
                    val oneLoginUtil = OneLoginUtil(this)
                    oneLoginUtil.start(this.applicationContext, UserType.LOGIN, HashMap<String, String>())
                } else {
                    if (bean?.data != null) {

                        if (bean!!.data.chat_id.isNullOrEmpty()) {
                            ToastCommonUtils.showCommonToast(this, "暂无客服")
                        } else {
                            val sendData = GoodsInfoNewBean.SendData(bean!!.data.img, bean!!.data.goods_id, bean!!.data.market_price, bean!!.data.goods_name)
                            val info = ChatInfo()
                            info.id = bean!!.data.chat_id
                            info.chatName = SERVICE_NAME
                            info.type = TIMConversationType.C2C
                            val jsonString = gson.toJson(sendData);
                            TxChatUIActivity.startTxChatUIActivity(this, 1, info, jsonString)
                        }
                    }
                }

            }

            R.id.layout_specification_chose -> {
                setShowAddGoods(v)
            }
            // The service window type is int_ZREO for coupons, int_ONE for promotions and int_TWO
            // for services. Coupon and service windows are built even when their data is null,
            // while the promotion window is built only when manjian is non-null.
            R.id.layout_coupon -> {
                if (bean != null) {
                    val coupons = bean!!.data.bonus_info

                    popuService = GoodsInfoServiceWindow(this, coupons, int_ZREO, presenter)
                    popuService.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
            R.id.layout_promotion -> {
                if (bean != null) {
                    val manjian = bean!!.data.manjian
                    if (manjian != null) {
                        popuService = GoodsInfoServiceWindow(this, manjian, int_ONE, presenter)
                        popuService.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    }
                }
            }
            R.id.layout_service -> {
                if (bean != null) {
                    val goods_service = bean!!.data.goods_service
                    popuService = GoodsInfoServiceWindow(this, goods_service, int_TWO, presenter)
                    popuService.showAtLocation(v, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
            R.id.layout_share -> {
                sharePopu(v)
            }
            // The shop screen opens only when the supplier info has a non-empty supplier_id.
            R.id.layout_goods_shop -> {
                if (bean != null) {
                    val supplier_info = bean!!.data.supplier_info
                    if (supplier_info != null) {
                        if (!strUtils.isEmpty(supplier_info.supplier_id)) {
                            val intent = Intent(this, ShopActivity::class.java)
                            intent.putExtra(STR_SUPPLIER_ID, supplier_info.supplier_id)
                            startActivity(intent)
                        }

                    }

                }
            }
            R.id.tv_view_content_material -> {
                goodsUtils.startMaterActivity(goodsID)
            }

        }


    }

    // Sets the shared GoodSizePopupwindow.type before opening the goods dialog, and opens the
    // dialog unless one is already showing. When a window exists, it then registers a callback so
    // that a cart change reloads the badge through getBuyCarCont. This registration happens on
    // every call.
    private fun setShowAddGoods(v: View) {
        GoodSizePopupwindow.type = int_TWO
        if (bean != null) {
            if (goodsHelper.window != null) {
                if (!goodsHelper.window!!.isShowing) {
                    goodsHelper.shareDilog(this, v,bean!!)
                }
            } else {
                goodsHelper.shareDilog(this, v,bean!!)
            }

        }
        if (goodsHelper.window!=null){
            goodsHelper.window!!.getBuycarReturn(object : BuyCarCheckView {
                override fun clikChildCheck() {
                    getBuyCarCont()
                }
            })
        }
    }

    fun sharePopu(view: View) {
        recyclerView.stopScroll()
        if (bean != null) {
            // An empty split_money is sent as "0.0". The true flag with null images and video
            // marks a plain share, as opposed to shareMaterial.
            shareHelper = ShareInfoHelper(this, view, goodsID, if (!strUtils.isEmpty(bean!!.data.split_money)) bean!!.data.split_money else "0.0", true, null, null)
            shareHelper.setShare()
        }


    }

    // Shares the first material entry's images and video URL with the false flag. With no
    // material, an empty list and an empty string are passed.
    fun shareMaterial(view:View){
        if (bean != null) {
            var imgs= arrayListOf<String>()
            var video=""
            val material = bean!!.data.material
            if (material!=null&&material.size>int_ZREO){
                imgs=material.get(int_ZREO).material_img
                video=material.get(int_ZREO).video_url.toString()
            }
            shareHelper = ShareInfoHelper(this, view, goodsID, if (!strUtils.isEmpty(bean!!.data.split_money)) bean!!.data.split_money else "0.0", false, imgs, video)
            shareHelper.setShare()
        }
    }
    
    // Scrolls so that adapter position item sits offset pixels below the list top; a negative
    // offset moves it above. Callers always pass position 0 and reach lower headers through
    // offsets taken from their measured tops.
    fun setItem(item: Int, offset: Int) {
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(item, offset)//通过LayoutManager滚动
    }

   override fun onResume() {
        // Refreshes the cart badge each time the page returns to the foreground and resumes the
        // image banner.
        super.onResume()
        getBuyCarCont();
        goodsUtils.xbanner_goodsinfo.startAutoPlay()
    }

    override fun onStop() {
        // Releases all video players and stops both banners whenever the page leaves the screen.
        super.onStop()
        JZVideoPlayerStandard.releaseAllVideos()
        goodsUtils.xbanner_goodsinfo.stopAutoPlay()
        goodsUtils.video_xbanner.stopAutoPlay()

    }

    override fun onDestroy() {
        // The isInitialized check stops onDestroy from touching goodsUtils before initView has
        // assigned it. When it is assigned, any running countdown is cancelled.
        if (::goodsUtils.isInitialized) {
            if (goodsUtils.downTime != null) {
                goodsUtils.downTime!!.cancel()
            }
        }
        super.onDestroy()
    }
}
