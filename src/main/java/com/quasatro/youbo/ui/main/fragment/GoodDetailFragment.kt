/*
 * Shows one product's detail page: initData inflates a header view, finds the widgets, attaches
 * the header and banner pager to the adapters, and asks the presenter for the goods data using
 * request code int_ZREO. onMsgResult parses the reply into goodsBean and, on the UI thread, fills
 * either the shop layout or the regular layout depending on UrlUtil.baseUserType, then loads the
 * banner. setTime decides the special-sale state from the end and start times, either hiding the
 * section, disabling both buy buttons, or starting a countdown. The countdown is a Handler loop
 * that shares tiemCont with the runnable. The static split_monet and GoodSizePopupwindow.isUnStart
 * carry values beyond this instance.
 */
package com.quasatro.youbo.ui.main.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import androidx.annotation.RequiresApi
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dawn.videoplayerlibrary.JZVideoPlayerStandard
import com.quasatro.adapter.order.BannerAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsDetailAdapter
import com.quasatro.youbo.adapter.TextViewAdapter
import com.quasatro.youbo.model.GoodsDescArray
import com.quasatro.youbo.model.GoodsDetailBean
import com.quasatro.youbo.presenter.GoodDetailFragPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.TimeUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgTwoActivity
import com.quasatro.youbo.utils.view.pupuwindow.GoodSizePopupwindow
import com.quasatro.youbo.utils.view.viewutil.GoodsHelper
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemFailView

import java.util.ArrayList
import java.util.HashMap

class GoodDetailFragment : BaseLazyFragment(), IReturnItemFailView, ConstantStringUtils, View.OnClickListener {

    var stringUtils = StringUtils()
    /**
     * Stays null until the int_ZREO response is parsed, so onClick checks it before building a
     * share helper.
     */
    var goodsBean: GoodsDetailBean.MainData? = null
    var shareHelper: ShareInfoHelper? = null
    var goodsHelper:GoodsHelper?=null

    var goods_id: String = ""
    var txt_time: TextView? = null
    var tv_banner: TextView? = null
    var goodDetail_goodPriceTv: TextView? = null
    var txt_split_money: TextView? = null
    var txt_sell_number: TextView? = null
    var txt_tpyetag: TextView? = null
    var txt_goods_name: TextView? = null
    var recyclerview: RecyclerView? = null
    var viewpager: ViewPager? = null


    var layout_standard: LinearLayout? = null
    var relayout_main: RelativeLayout? = null
    var tv_save_t_one: TextView? = null
    var tv_make_money: TextView? = null
    var tv_save_money: TextView? = null

    var layout_addcar: LinearLayout? = null
    var layout_buy: LinearLayout? = null
    var layout_share: LinearLayout? = null
    var layout_vip: LinearLayout? = null
    var layout_shop: LinearLayout? = null

    var layout_addcar_shop: LinearLayout? = null
    var layout_buy_shop: LinearLayout? = null
    var layout_share_shop: LinearLayout? = null
    var layout_special_sale: LinearLayout? = null
    var tv_type_info: TextView? = null
    var relayout_banner :RelativeLayout?=null

    var layout_goods_type:LinearLayout?=null
    var recycler_type_view: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Shows the product_specification list inside the header; the list is filled only when it is
     * non-empty.
     */
    var tvTypeAdpter=TextViewAdapter()

    var flag: Int = 1
    /**
     * 头布局
     */
    var headView: View? = null
    var bannerAdapter: BannerAdapter? = null
    /**
     * 详情数据展示
     */
    var adapter: GoodsDetailAdapter? = null
    var presenter: HttpItemPresenter? = null

    companion object {
        /**
         * Static, so it is shared by every instance; initData resets it and setContentShop sets it
         * from the loaded split_money.
         */
        var split_monet: String = "0"

        /**
         * Packs the arguments into a Bundle so they are still there when the system recreates the
         * fragment; initData reads the id and the flag back.
         */
        fun newInstance(goods_id: String, flag: Int, start_time: String, end_time: String): GoodDetailFragment {
            val fragment = GoodDetailFragment()
            var bundle = Bundle()
            bundle.putString("goods_id", goods_id)
            bundle.putString("start_time", start_time)
            bundle.putString("end_time", end_time)
            bundle.putInt("flag", flag)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * int_ZREO is the request code sent from initData. Parsing happens on the calling thread, and
     * all view changes are posted to the UI thread.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            goodsBean = gson.fromJson(result.toString(), GoodsDetailBean.MainData::class.java)
            // Widgets may only be touched on the main thread, so all view work for the response is
            // posted there.
            activity!!.runOnUiThread(Runnable {
                if (goodsBean!!.data == null) {
                    ToastCommonUtils.showCommonToast(activity as Context, "商品数据有误")
                } else {
                    goodsBean!!.data.split_money
                    // Built as soon as data arrives, anchored at relayout_main, so setShare works
                    // before the share button has ever been pressed.
                    shareHelper = ShareInfoHelper(
                            activity as Activity,
                            relayout_main!!,
                            goodsBean!!.data.id,
                            goodsBean!!.data.split_money.toString(), true, null, null)
                    // The same user-type flag that picks the bottom bar in initData picks which
                    // content filler runs here.
                    if (UrlUtil.baseUserType) {
                        setContentShop(goodsBean!!.data)
                    } else {
                        setContent(goodsBean!!.data)
                    }

                    // When there is a video its URL is passed to the banner adapter next to the
                    // images; otherwise an empty string goes in its place.
                    if(goodsBean!!.data!=null&&goodsBean!!.data.goods_video!=null){
                        setBanner(goodsBean!!.data.goods_video.video_url,goodsBean!!.data.img)
                    }else{
                        setBanner("",goodsBean!!.data.img)
                    }
                }
            })
        }
    }

    fun setShare() {
        shareHelper?.setShare()

    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_good_introduce
    }
    override fun initView() {

    }


    @RequiresApi(21)
    override fun initData() {
        // Inflated with no parent; it becomes part of the list only through addHeaderView below.
        headView = LayoutInflater.from(activity as Context).inflate(R.layout.layout_goods_detail, null)
        // Falls back to int_ONE when the arguments carry no flag.
        flag = arguments!!.getInt(STR_FLAG, int_ONE)
        split_monet = "0"
        // Reset so a value left by an earlier detail screen does not apply before setTime runs for
        // this product.
        GoodSizePopupwindow.isUnStart = false
        goodsHelper=GoodsHelper()
        relayout_main = mRootView!!.findViewById(R.id.relayout_main)
        tv_make_money = mRootView!!.findViewById(R.id.tv_make_money_shop)
        tv_save_money = mRootView!!.findViewById(R.id.tv_save_money_shop)
        recycler_type_view=headView!!.findViewById(R.id.recycler_type_view)
        recycler_type_view!!.layoutManager=LinearLayoutManager(activity as Context)
        recycler_type_view!!.adapter=tvTypeAdpter
        // Turned off so the outer list does the scrolling and this nested list scrolls with it.
        recycler_type_view!!.isNestedScrollingEnabled=false
        layout_goods_type=headView!!.findViewById(R.id.layout_goods_type)
        relayout_banner=headView!!.findViewById(R.id.relayout_banner)
        tv_type_info = headView!!.findViewById(R.id.tv_type_info)
        layout_standard = headView!!.findViewById(R.id.layout_standard)
        viewpager = headView!!.findViewById(R.id.viewpager)
        txt_goods_name = headView!!.findViewById(R.id.txt_goods_name)
        // A long press copies the product name to the clipboard; returning true consumes the press
        // so no normal click follows.
        txt_goods_name!!.setOnLongClickListener { v: View? ->
            val cm = activity!!.getSystemService(Activity.CLIPBOARD_SERVICE) as ClipboardManager
            cm.text = txt_goods_name!!.text.toString()
            ToastCommonUtils.showCommonToast(activity as Context, "复制成功!")
            true
        }
        txt_tpyetag = headView!!.findViewById(R.id.txt_tpyetag)
        txt_sell_number = headView!!.findViewById(R.id.txt_sell_number)
        tv_banner = headView!!.findViewById(R.id.tv_banner)
        goodDetail_goodPriceTv = headView!!.findViewById(R.id.goodDetail_goodPriceTv)
        txt_split_money = headView!!.findViewById(R.id.txt_split_money)
        recyclerview = mRootView!!.findViewById(R.id.recyclerview)
        tv_save_t_one = headView!!.findViewById(R.id.tv_save_t_one)
        txt_time = headView!!.findViewById(R.id.goodDetail_timeTv)
        layout_special_sale = headView!!.findViewById(R.id.layout_special_sale)
        layout_buy = mRootView!!.findViewById(R.id.layout_buy)
        layout_buy!!.setOnClickListener(this)
        layout_addcar = mRootView!!.findViewById(R.id.layout_addcar)
        layout_addcar!!.setOnClickListener(this)
        layout_share = mRootView!!.findViewById(R.id.layout_share_shop)
        layout_share!!.setOnClickListener(this)
        layout_vip = mRootView!!.findViewById(R.id.layout_vip)
        layout_shop = mRootView!!.findViewById(R.id.layout_shop)

        layout_standard!!.setOnClickListener(this)
        layout_addcar_shop = mRootView!!.findViewById(R.id.layout_addcar_shop)
        layout_addcar_shop!!.setOnClickListener(this)
        layout_buy_shop = mRootView!!.findViewById(R.id.layout_buy_shop)
        layout_buy_shop!!.setOnClickListener(this)
        layout_share_shop = mRootView!!.findViewById(R.id.layout_share_shop)
        layout_share_shop!!.setOnClickListener(this)
        adapter = GoodsDetailAdapter(activity as Activity)
        // Adding the header puts the banner, price and name views above the description images in
        // a single scrolling list.
        adapter!!.addHeaderView(headView!!)
        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val list: ArrayList<String> = ArrayList()
                // Collects every description image URL and opens the image browser at the tapped
                // position, so the user can swipe through all of them.
                if (adapter!!.data.size > int_ZREO) {
                    for (array in adapter.data as ArrayList<GoodsDescArray>) {
                        list.add(array.url)
                    }
                    JBrowseImgTwoActivity.start(activity as Context, list, position)
                }
            }
        }
        recyclerview!!.isNestedScrollingEnabled = false
        recyclerview!!.layoutManager = LinearLayoutManager(activity as Context)
        recyclerview!!.adapter = adapter
        goods_id = arguments!!.getString(STR_GOODS_ID)
        bannerAdapter = BannerAdapter(activity as Activity, tv_banner!!)
        viewpager!!.adapter = bannerAdapter

        // The presenter reports back through this fragment's onMsgResult and onFail.
        presenter = GoodDetailFragPresenter(this, activity as Activity, activity as Activity)

        if (UrlUtil.baseUserType) {
            layout_vip!!.visibility = View.GONE
            layout_shop!!.visibility = View.VISIBLE
        } else {
            layout_vip!!.visibility = View.VISIBLE
            layout_shop!!.visibility = View.GONE
        }

        // The request carries only the goods id; the reply comes back through onMsgResult with the
        // same request code.
        var map: HashMap<String, String> = hashMapOf()
        map.put(STR_GOODS_ID, goods_id)
        presenter!!.doHttp(activity as Activity, map, int_ZREO)
    }

    override fun onClick(v: View?) {
        // Only the share button is handled here. Empty split money is sent as "0.0", and the
        // helper is rebuilt each time so the popup is anchored at the view that was clicked.
        if (v!!.id == R.id.layout_share_shop) {
            if (goodsBean == null || goodsBean!!.data == null) {
                return
            }
            if (!stringUtils.isEmpty(goodsBean!!.data.split_money.toString())) {
                shareHelper = ShareInfoHelper(
                        activity as Activity, v,
                        goodsBean!!.data.id, goodsBean!!.data.split_money.toString(), true, null, null)
            } else {
                shareHelper = ShareInfoHelper(activity as Activity, v,
                        goodsBean!!.data.id, "0.0", true, null, null)
            }
            shareHelper!!.setShare()
        }
    }

    /**
     * Sizes the banner from the first image, fills the pager adapter and keeps the "current/total"
     * label in step with paging.
     */
    fun setBanner(videoUrl: String?, bannerList: ArrayList<String>) {
        if (bannerList.size > int_ZREO) {
            var urls  = bannerList[int_ZREO]
            setBannerWH(urls)
        }
        // The label starts at page one; a list of three images shows "1/3".
        tv_banner!!.text = "1/" + bannerList.size.toString()
        bannerAdapter!!.update(bannerList, videoUrl)
        viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                if (videoUrl != null) {

                    // Runs for any non-null URL, including the empty string passed when there is
                    // no video, so a playing video stops when the page changes.
                    JZVideoPlayerStandard.releaseAllVideos()
                }
                // The modulo keeps the label in range even when the adapter reports positions past
                // the list size. With 3 images, position 4 gives 4 % 3 + 1 = 2, shown as "2/3".
                tv_banner!!.text = (position % bannerList.size + int_ONE).toString() + "/" + bannerList.size
                tv_banner!!.visibility = View.VISIBLE
            }

        })
    }


    /**
     * Fills the header for regular users: price, struck-through market price, tag, name,
     * specifications, sales and the special-sale timing.
     */
    private fun setContent(item: GoodsDetailBean.Data) {

        // The promote price wins; the shop price is shown only when there is no promote price, and
        // with neither the old text stays.
        if (!stringUtils.isEmpty(item.promote_price)) {
            goodDetail_goodPriceTv!!.text = item.promote_price
        } else if (!stringUtils.isEmpty(item.shop_price)) {
            goodDetail_goodPriceTv!!.text = item.shop_price
        }
        goodDetail_goodPriceTv!!.setTextColor(this.resources.getColor(R.color.txt_bg_order))
        txt_split_money!!.setTextColor(this.resources.getColor(R.color.black))
        if (!stringUtils.isEmpty(item.market_price)) {
            txt_split_money!!.text = "/" + item.market_price
            // Assigning flags replaces every existing paint flag, which is why anti-aliasing is
            // switched back on right after.
            txt_split_money!!.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
            txt_split_money!!.paint.isAntiAlias = true//抗锯齿
        }

        // Only the first tag name is shown, and only when the list exists and has at least one
        // entry.
        if (item.special_buy_status!=null&&!stringUtils.isEmpty(item.special_buy_status.tag_name.toString())&&item.special_buy_status.tag_name.size>0){
            tv_type_info!!.text = item.special_buy_status.tag_name[0]
        }

        if (!stringUtils.isEmpty(item.goods_name)) {
            txt_goods_name!!.text = item.goods_name
        }

        if(item.product_specification!=null&&item.product_specification.size>int_ZREO){
            tvTypeAdpter.setNewData(item.product_specification)
            layout_goods_type!!.visibility=View.VISIBLE
        }
        if (item.goods_desc_array != null) {
            adapter!!.setNewData(item.goods_desc_array)
        }
        // The sales line is hidden unless the count is above int_ZREO.
        if (item.ghost_count > int_ZREO) {
            txt_sell_number!!.text = "销量:" + item.ghost_count
            txt_sell_number!!.visibility = View.VISIBLE
        } else {
            txt_sell_number!!.visibility = View.GONE
        }
        tv_save_t_one!!.visibility = View.GONE
        // With no special-buy status the sale section is hidden; otherwise setTime decides what it
        // shows.
        if (item.special_buy_status == null) {
            layout_special_sale!!.visibility = View.GONE
        } else {
            setTime(item.special_buy_status)
        }

    }

    /**
     * Fills the header for shop users. Unlike setContent, txt_split_money here shows the split
     * money instead of a market price, and the earn and save labels show the same amount.
     */
    private fun setContentShop(item: GoodsDetailBean.Data) {
        tv_save_t_one!!.visibility = View.VISIBLE
        if (stringUtils.isEmpty(item.split_money.toString())) {
            tv_make_money!!.text = "立赚0元"
            tv_save_money!!.text = "立省0元"
        } else {
            // Kept in the static companion field so the value can be read without this fragment
            // instance.
            split_monet = item.split_money.toString()
            tv_make_money!!.text = "立赚" + item.split_money.toString() + "元"
            tv_save_money!!.text = "立省" + item.split_money.toString() + "元"
        }

        if (!stringUtils.isEmpty(item.promote_price)) {
            goodDetail_goodPriceTv!!.text = item.promote_price
        } else if (!stringUtils.isEmpty(item.shop_price)) {
            goodDetail_goodPriceTv!!.text = item.shop_price
        }
        if(item.product_specification!=null&&item.product_specification.size>int_ZREO){
            tvTypeAdpter.setNewData(item.product_specification)
            layout_goods_type!!.visibility=View.VISIBLE
        }
        if (!stringUtils.isEmpty(item.split_money.toString())) {
            // A positive amount shows the value and its label; zero or a negative amount hides
            // both.
            if (item.split_money > 0) {
                txt_split_money!!.text = item.split_money.toString()
                txt_split_money!!.visibility = View.VISIBLE
                tv_save_t_one!!.visibility = View.VISIBLE
            } else {
                txt_split_money!!.visibility = View.GONE
                tv_save_t_one!!.visibility = View.GONE
            }
        }
        if (item.ghost_count > int_ZREO) {
            txt_sell_number!!.text = "销量:" + item.ghost_count
            txt_sell_number!!.visibility = View.VISIBLE
        } else {
            txt_sell_number!!.visibility = View.GONE
        }

        if (item.special_buy_status!=null&&!stringUtils.isEmpty(item.special_buy_status.tag_name.toString())&&item.special_buy_status.tag_name.size>0){
            tv_type_info!!.text = item.special_buy_status.tag_name[0]
        }
        txt_goods_name!!.text = item.goods_name
        if (item.goods_desc_array != null) {
            adapter!!.setNewData(item.goods_desc_array)
        }
        if (item.special_buy_status==null) {
            layout_special_sale!!.visibility = View.GONE
        } else {
            setTime(item.special_buy_status)
        }
    }


    /**
     * The end-time comparison is tested first, so when it holds the start-time branches are never
     * reached. The not-started branch greys out and disables both buy buttons and sets the static
     * isUnStart flag. The on-sale branch starts the countdown.
     */
    fun setTime(item: GoodsDetailBean.SpecialBuyStatus) {
        var oneTime = item.end_time
        var startTime = item.allow_buy_time
        if (TimeUtil.comTwoTime(oneTime, TimeUtil.getTime())) {  //过期
            layout_special_sale!!.visibility = View.GONE
            GoodSizePopupwindow.isUnStart = false
            txt_time!!.text = ""
        } else if (TimeUtil.comTwoTime(TimeUtil.getTime(), startTime)) { //未开始
            layout_special_sale!!.visibility = View.VISIBLE
            GoodSizePopupwindow.isUnStart = true
            txt_time!!.text = TimeUtil.dateFormat6(startTime) + " 开卖"
            layout_buy!!.setBackgroundColor(resources.getColor(R.color.color_69))
            layout_buy_shop!!.setBackgroundColor(resources.getColor(R.color.color_69))
            layout_buy!!.isEnabled = false
            layout_buy_shop!!.isEnabled = false

        } else if (TimeUtil.comTwoTime(startTime, TimeUtil.getTime())) { //开卖
            layout_special_sale!!.visibility = View.VISIBLE
            GoodSizePopupwindow.isUnStart = false
            // The countdown is counted in seconds, matching the divisions in formatLongToTimeStr.
            tiemCont = TimeUtil.countTimt(TimeUtil.getTime(), oneTime)
            // The first tick runs after one second; each later tick schedules the next one.
            hander.postDelayed(runnable, 1000)
        }
    }

    /**
     * Seconds left in the sale; the runnable reads it and changes it on every tick.
     */
    var tiemCont: Long = 0
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    var hander = Handler()
    /**
     * Counts down once a second. When the count goes below int_ZREO it hides the sale section and
     * stops rescheduling; otherwise it shows the remaining time and posts itself again.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            tiemCont--     //使tiemCont自减
            if (tiemCont < int_ZREO) {
                layout_special_sale!!.visibility = View.GONE
                txt_time!!.text = ""
            } else {
                txt_time!!.setText(formatLongToTimeStr(tiemCont)) //刷新tvtime的文字
                hander.postDelayed(this, 1000)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting the count to 0 makes the next pending tick drop below int_ZREO, so that tick
        // hides the section and does not post again.
        tiemCont = 0
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds by removing each larger unit
     * in turn. For example, 90061 gives 1 day, 25 − 24 = 1 hour, 1501 − 1440 − 60 = 1 minute and
     * 90061 − 86400 − 3600 − 60 = 1 second.
     */
    fun formatLongToTimeStr(date: Long): String {
        var day = date / (24 * 60 * 60).toLong() //单位天
        var hour = (date / (60 * 60) - day * 24).toLong() //单位小时
        var min = ((date / 60) - day * 24 * 60 - hour * 60).toLong() //单位分钟
        var s = (date - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60).toLong() //单位秒
        return "距离结束：" + day + "天" + hour + "小时" + min + "分" + s + "秒"
    }

    override fun onPause() {
        super.onPause()
        // Stops any banner video when the fragment leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos()
    }

    /**
     * A failed request changes nothing on screen; the fields stay as initData left them.
     */
    override fun onFail(item: Int, result: String) {

    }

    override fun onInvisible() {

    }
    /**
     * Loads the first banner image as a bitmap and resizes the banner container to the screen
     * width minus 2, keeping the image's aspect ratio. The cast requires the container's parent to
     * be a LinearLayout; any other parent type throws ClassCastException.
     */
    fun setBannerWH(urlstr: String) {
        lateinit var layoutParms :  LinearLayout.LayoutParams
        var contentframe = relayout_banner!!.layoutParams
        layoutParms = contentframe as LinearLayout.LayoutParams
        Glide.with(activity!!)
                .asBitmap()
                .load(urlstr)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        layoutParms.width = ScreenLengthUtils.getScreenWidth(activity as Context)-2
                        // Multiplying before dividing keeps integer precision. On a
                        // 1080-pixel-wide screen with an 800×600 image the width is 1078 and the
                        // height is 1078 × 600 / 800 = 808, truncated.
                        layoutParms.height = (ScreenLengthUtils.getScreenWidth(activity as Context)-2) * resource.height / resource.width
                        relayout_banner!!.setLayoutParams(layoutParms)
                    }
                })

    }
}
