/*
 * Drives a shopping home screen. initData binds the views and adapters, creates both presenters
 * and requests the home data (item int_ONE), and setRefrensh then requests the red-envelope state
 * (item int_TWO). onMsgResult turns the home response into the banner, the hot list and a row of
 * time slots, picks one slot and passes its cat_id to initContentFrameLayout, which asks
 * timeListPresenter for the first goods page. That presenter answers through onMsgRefresh,
 * onMsgLoad or onFail, which fill the bottom goods list, and scrolling to the end of that list
 * raises pager to fetch the next page of the same cat_id. Pull-to-refresh repeats both home
 * requests.
 */
package com.quasatro.youbo.ui.main.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import com.google.android.material.appbar.AppBarLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.HomeBottomAdapter
import com.quasatro.youbo.adapter.ShouYeHotAdapter
import com.quasatro.youbo.adapter.TimeAdapter
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.HomeTimeEntity
import com.quasatro.youbo.model.RedEnvelopeBean
import com.quasatro.youbo.model.ShouYeBean
import com.quasatro.youbo.model.ShouyeRobBean
import com.quasatro.youbo.presenter.ShouYePresenter
import com.quasatro.youbo.presenter.ShouyeRobPresenter
import com.quasatro.youbo.presenter.doPresenter.IRefreshHttpPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.RedEnvelopeActivity
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.utils.tool.TimeUtil
import com.quasatro.youbo.utils.view.AutoLocateHorizontalView
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IRefreshFailHttpView
import com.quasatro.youbo.view.IReturnItemView
import com.stx.xhb.xbanner.XBanner

import java.util.Calendar

/**
 * Serves as the callback for both presenters: onMsgResult handles the home and red-envelope
 * responses, and the IRefreshFailHttpView methods handle the goods pages.
 */
class ShouyeFragment : BaseLazyFragment(), IReturnItemView, IRefreshFailHttpView {

    /**
     * Replaces the goods list with an empty one, so a failed load leaves no items from the
     * previously chosen slot on screen; the result text is ignored.
     */
    override fun onFail(result: String) {
        if (null != adater){
            adater!!.setNewData(arrayListOf<ShouyeRobBean.Good>())
        }

    }

    override fun onMsgRefresh(result: String) {
        // Replaces the list rather than appending, matching initContentFrameLayout resetting pager
        // to int_ONE. A page shorter than int_TEN items counts as the last one, so loadMoreEnd
        // stops further load-more calls; a full page keeps load-more open.
        var data = gson.fromJson(result,ShouyeRobBean.MainData::class.java)
        adater!!.setNewData(data.data.info.goods)
        if (data.data.info.goods.size<int_TEN){
            adater!!.loadMoreEnd()
        }else{
            adater!!.loadMoreComplete()
        }
    }

    override fun onMsgLoad(result: String) {
        var data = gson.fromJson(result,ShouyeRobBean.MainData::class.java)
        // Appends the next page and applies the same int_TEN rule to decide whether more pages may
        // follow.
        adater!!.addData(data.data.info.goods)
        if (data.data.info.goods.size<int_TEN){
            adater!!.loadMoreEnd()
        }else{
            adater!!.loadMoreComplete()
        }
    }

    /**
     * Stays empty until an item int_TWO response reports an active event; onClick opens nothing
     * while it is empty.
     */
    var redEnvelopeUrl : String = ""
    var recyclerViewTime: RecyclerView? = null
    private var adater: HomeBottomAdapter? = null
    var recyclerview: RecyclerView? = null
    var shouye_timeRecyclerviewId : AutoLocateHorizontalView? = null
    var swiperefesh: SwipeRefreshLayout? = null
    var appbar: AppBarLayout? = null
    var xbanner: XBanner? = null
    var imageViewRed: ImageView? = null
    var recycler_hot: RecyclerView? = null
    var scroll_view : HorizontalScrollView? = null
    /**
     * Kept after parsing so banner clicks can map a position back to its BannerAd.
     */
    var entity: ShouYeBean.MainData? = null
    /**
     * Page number for the current cat_id; reset to int_ONE for each new slot and raised by
     * load-more.
     */
    var pager=int_ONE
    /**
     * Category of the slot whose goods are shown; load-more reuses it.
     */
    var cat_id=""
    var timeAdapter: TimeAdapter? = null
    var adapterHot: ShouYeHotAdapter?= null
    var presenter: ShouYePresenter? = null
    /**
     * Must be assigned in initData before any home response calls initContentFrameLayout.
     */
    lateinit var timeListPresenter: IRefreshHttpPresenter
    var requestOptions: RequestOptions? = null
    override fun onInvisible() {

    }

    override fun onMsgResult(item: Int, result: String) {
        if(item == int_ONE){
            entity = gson.fromJson(result, ShouYeBean.MainData::class.java)//建立实体
            // All view changes for the home response are posted through runOnUiThread.
            activity!!.runOnUiThread {
                //图片轮播
                val images = ArrayList<String>()
                if (null != entity!!.data.banner) {
                    for (ad: BannerAd in entity!!.data.banner) {
                        // Banners with an empty ad_code are skipped; the banner click listener
                        // applies the same filter so positions line up.
                        if(!strUtils.isEmpty(ad.ad_code)){
                            images.add(ad.ad_code!!)
                        }
                    }
                }
                if (images.size> int_ZREO) {
                    // Only the first usable image sets the banner's size.
                    setBanner(images[int_ZREO])
                }
                if (images.size> int_ZREO) {  //有图片展示图片轮播
                    xbanner!!.visibility = View.VISIBLE
                    xbanner!!.setData(images, null)
                } else {    //没有图片隐藏轮播
                    xbanner!!.visibility = View.GONE
                }
                //热卖
                if(null != entity!!.data.banner_ad){
                    // The hot list is replaced only when banner_ad has items; a missing or empty
                    // list leaves earlier items in place.
                    if (entity!!.data.banner_ad!!.size> int_ZREO) {
                        adapterHot!!.setNewData(entity!!.data.banner_ad)
                    }
                }
                //限时加购物车
                val nowTime =System.currentTimeMillis()
                var calendar = Calendar.getInstance()
                // Midnight of the current day; Calendar.MONTH is zero-based, hence the +1.
                val today = TimeUtil.dataOne("${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH)+1}-${calendar.get(Calendar.DAY_OF_MONTH)} 00:00:00")
                var index = int_ZREO
                var selectpoint = INT_LOSS_ONE
                var timeList = arrayListOf<HomeTimeEntity>()
                // One column per slot, counting slots with an empty time too; maxOf keeps the span
                // count at least 1, since GridLayoutManager rejects smaller values.
                recyclerViewTime!!.layoutManager = GridLayoutManager(activity,maxOf(int_ONE, entity!!.data.time.size))
                recyclerViewTime!!.adapter = timeAdapter
                //截取限时加购物车当前标题时间
                for (time: ShouYeBean.Time in entity!!.data.time) {
                    if(!strUtils.isEmpty(time.time)){
                        // time.time is treated as seconds: it is multiplied by 1000 and compared
                        // with the millisecond nowTime. Slots before midnight are labelled
                        // yesterday's picks, slots already started today are labelled in progress,
                        // and later slots are labelled preheating.
                        if (time.time.toLong()*1000< today*1000) {//昨日
                            timeList.add(HomeTimeEntity(time.url,time.cat_id,time.cat_name,"昨日精选"))
                        } else if (time.time.toLong()*1000< nowTime) {//当前高亮选中
                            timeList.add(HomeTimeEntity(time.url,time.cat_id,time.cat_name,"抢购中"))
                            // The loop keeps overwriting this, so the last slot already started
                            // today wins. Example: slots at 10:00, 12:00 and 14:00 with the clock
                            // at 13:00 give selectpoint 1.
                            selectpoint= index
                        } else {//正常的，没有抢购资格
                            timeList.add(HomeTimeEntity(time.url,time.cat_id,time.cat_name,"预热中"))
                        }
                        // Counts only the slots that were added, so index matches positions in
                        // timeList.
                        index++
                    }
                }
                timeAdapter!!.setNewData(timeList)
                if(selectpoint != INT_LOSS_ONE){//有正常点有效果的时间
                    timeAdapter!!.setLine(selectpoint)
                    initContentFrameLayout(timeList!![selectpoint].cat_id)
                } else {//默认第一个点
                    // With no slot in progress, nothing is highlighted but the first slot's goods
                    // still load; an empty list loads nothing.
                    timeAdapter!!.setLine(INT_LOSS_ONE)
                    if(timeList.size> int_ZREO){
                        initContentFrameLayout(timeList[0].cat_id)
                    }
                }
                //动态滚动到当前时间
                if (selectpoint>=int_FOUR) {
                    Handler().postDelayed(Runnable {
                        scroll_view!!.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
                    },1000)
                }
            }
        } else if(int_TWO == item){
           var data = gson.fromJson(result,RedEnvelopeBean.MainData::class.java)
            // A null payload leaves the red-envelope icon as it was.
            if (null != data.data){
                if (data.data.show_active){
                    redEnvelopeUrl = data.data.active_url
                    Glide.with(this).load(data.data.active_logo).into(imageViewRed!!)
                    imageViewRed!!.visibility = View.VISIBLE
                }else {
                    imageViewRed!!.visibility = View.GONE
                }
            }
        }
    }

    override fun initView() {

    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_shouye
    }

    override fun onResume() {
        super.onResume()
        // Null check because the views are bound only in initData.
        if (null != xbanner) {
            xbanner!!.startAutoPlay()
        }

    }

    override fun onPause() {
        super.onPause()
        if (null != xbanner) {
            xbanner!!.stopAutoPlay()
        }

    }

    override fun initData() {
        timeAdapter = TimeAdapter()
        adapterHot = ShouYeHotAdapter()
        recycler_hot = mRootView!!.findViewById<RecyclerView>(R.id.recycler_hot)
        scroll_view = mRootView!!.findViewById<HorizontalScrollView>(R.id.scroll_view)
        swiperefesh = mRootView!!.findViewById<SwipeRefreshLayout>(R.id.swiperefesh)
        swiperefesh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        appbar = mRootView!!.findViewById<AppBarLayout>(R.id.appbar)
        xbanner = mRootView!!.findViewById<XBanner>(R.id.xbanner)
        imageViewRed = mRootView!!.findViewById<ImageView>(R.id.iv_red_envelope)
        // Clicks on the icon are routed to this fragment's onClick.
        imageViewRed!!.setOnClickListener(this)
        recyclerViewTime = mRootView!!.findViewById<RecyclerView>(R.id.recyclerView_time)
        recyclerViewTime!!.isNestedScrollingEnabled = false
        recycler_hot!!.layoutManager = LinearLayoutManager(activity)
        recycler_hot!!.adapter = adapterHot
        setHotAdapterClik()
        recyclerview = mRootView!!.findViewById<RecyclerView>(R.id.recyclerview)
        shouye_timeRecyclerviewId =mRootView!!.findViewById(R.id.shouye_timeRecyclerviewId)
        recyclerview!!.layoutManager = LinearLayoutManager(activity)
        // Rounded corners plus placeholder and error images, used by the banner image loader
        // below.
        requestOptions = RequestOptions.bitmapTransform(RoundedCorners(INT_TWENTY_TWO))
        requestOptions!!.error(R.mipmap.banner_null_img)
        requestOptions!!.placeholder(R.mipmap.banner_null_img)
        // Created before the home request so the lateinit field is set before any response uses
        // it.
        timeListPresenter = ShouyeRobPresenter(activity!!,this)
        //网络调用
        presenter = ShouYePresenter(activity!!, this)
        presenter!!.doHttp(activity!!, HashMap<String, String>(), int_ONE)
        //图片异步加载器
        xbanner!!.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner, model: Any?, view: View, position: Int) {
                Glide.with(activity!!).load(model)
                        .apply(requestOptions!!)
                        .into((view as ImageView))
            }
        })
        xbanner!!.setOnItemClickListener(object : XBanner.OnItemClickListener {
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                if (entity == null)
                    return
                if (entity!!.data == null)
                    return
                // Applies the same non-empty ad_code filter used when building the images, so
                // position indexes the list the banner shows.
                setChooseClass(entity!!.data.banner.filter { !strUtils.isEmpty(it.ad_code) }[position])
            }
        })
        timeAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping a slot highlights it and reloads goods for its cat_id from page int_ONE.
                timeAdapter!!.setLine(position)
                var item = adapter.getItem(position) as HomeTimeEntity
                initContentFrameLayout(item.cat_id)

            }
        })
        adater = HomeBottomAdapter(activity!!)
        adater!!.setLoadMoreView(CustomLoadMoreView())
        adater!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var intent = Intent(activity, GoodsDetailInfoActivity::class.java)
                // The goods id is passed as a string.
                intent.putExtra(STR_GOODS_ID,"" + adater!!.getItem(position).id)
                startActivity(intent)
            }
        })
        adater!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // pager is raised before the request and is reset only by initContentFrameLayout.
                pager++
                timeListPresenter.doLoad(activity!!,cat_id,pager)
            }
        }, recyclerview)
        recyclerview!!.adapter = adater
        setRefrensh()
    }

    fun initContentFrameLayout(cat_id: String) {
        this.cat_id = cat_id
        // A new category always starts again at page int_ONE, which onMsgRefresh relies on when it
        // replaces the list.
        pager=int_ONE
        timeListPresenter.doRefresh(activity!!,cat_id,pager)
    }

    fun setHotAdapterClik() {
        adapterHot!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                setChooseClass(adapter.getItem(position) as BannerAd)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_red_envelope -> {//点击了红包
                val intent = Intent(activity, RedEnvelopeActivity::class.java)
                // The activity is started only when an event URL is known.
                if (!strUtils.isEmpty(redEnvelopeUrl)){
                    intent.putExtra(STR_URL, redEnvelopeUrl)
                    startActivity(intent)
                }
            }
        }
    }

    fun setBanner(imaurl: String) {
        // The cast requires xbanner's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        val layoutParams = xbanner!!.getLayoutParams() as LinearLayout.LayoutParams
        Glide.with(activity!!).asBitmap().load(imaurl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                layoutParams.width = ScreenLengthUtils.getScreenWidth(mContext!!)-32
                // Keeps the image's aspect ratio at the reduced width. Example: a 1080 px screen
                // and a 750×300 image give width 1048 and height 1048*300/750 = 419 after integer
                // division.
                layoutParams.height = layoutParams.width * resource.height / resource.width
                xbanner!!.setLayoutParams(layoutParams)
            }
        })
    }

    fun setRefrensh() {
        appbar!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            //注意：这里的offset是负数
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // The offset is 0 when the app bar is fully expanded and negative once it
                // collapses, so pull-to-refresh works only at the top.
                swiperefesh!!.isEnabled = verticalOffset >= 0
            }
        })
        //设置刷新事件
        swiperefesh!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is hidden at once rather than when the responses arrive.
                swiperefesh!!.isRefreshing = false
                presenter!!.doHttp(activity!!, HashMap<String, String>(), int_ONE)
                presenter!!.doHttp(activity!!, HashMap<String, String>(), int_TWO)
            }
        })
        // Initial red-envelope request, sent once when initData calls this method.
        presenter!!.doHttp(activity!!, HashMap<String, String>(), int_TWO)
    }
}
