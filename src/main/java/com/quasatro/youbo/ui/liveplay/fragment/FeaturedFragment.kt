/*
 * Shows a paged list of live rooms under a header holding a banner carousel and a horizontal row
 * of hot goods. Every request goes through the presenter's doHttp with an item code, and the same
 * code comes back to onMsgResult or onFail, which picks how the reply is applied: int_ONE replaces
 * the list, int_TWO appends a page, int_THREE opens a room, int_FOUR flips a subscription and
 * int_FIVE fills the header. The fields lastId, subItem, streamId and shareHotBean are set before
 * a request goes out and read when its reply arrives. initData must run before any reply or
 * resume, because it creates the adapter, the refresh layout and the header views.
 */
package com.quasatro.youbo.ui.liveplay.fragment

import android.annotation.SuppressLint
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.LiveFeaturedTwoAdapter
import com.quasatro.youbo.adapter.LiveHeadHotGoodsAdpter
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.FeaturedListBean
import com.quasatro.youbo.model.LiveRecommendShowBean
import com.quasatro.youbo.model.LiveReturnBean
import com.quasatro.youbo.model.UserIntoLiveBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.LivePresenter
import com.quasatro.youbo.presenter.doPresenter.HttpLiveItemPresenter
import com.quasatro.youbo.ui.liveplay.activity.LiveVideoPlayerActivity
import com.quasatro.youbo.ui.liveplay.activity.LookNoticeActivity
import com.quasatro.youbo.ui.liveplay.activity.PlayerActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.GlideCircleTransformWithBorder
import com.quasatro.youbo.utils.view.KidRecyclerView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.stx.xhb.xbanner.XBanner

/**
 * Implements IReturnFailHttpView so the presenter can hand back both successful and failed
 * replies, keyed by the same item code that was sent.
 */
class FeaturedFragment : BaseLazyFragment(), IReturnFailHttpView {

    var swipefresh: SwipeRefreshLayout? = null
    var recyclerView: RecyclerView? = null

    var adapter: LiveFeaturedTwoAdapter? = null
    /**
     * Paging cursor: empty means "first page", otherwise it holds the id of the last row received,
     * which postList sends as STR_LASTID. For example, a page ending with id 57 makes the next
     * load-more request send "57".
     */
    var lastId = ""

    //  头部轮播图广告
    var headXBanner: XBanner? = null
    //  头部推荐热点商品的列表
    var headRecyclerview_hot: KidRecyclerView? = null
    var headHotGoodsAdapter: LiveHeadHotGoodsAdpter? = null

    /**
     * Holds the LivePresenter created in initData, cast to HttpLiveItemPresenter; all network
     * calls in this fragment go through its doHttp.
     */
    var presenter: HttpLiveItemPresenter? = null
    //  选中的条目,和点击订阅
    var subItem = int_ZREO
    //  选中点击的直播间id
    var streamId = ""

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_feature
    }

    override fun initView() {
    }

    /**
     * Dispatches each successful reply by the item code it was requested with; each branch parses
     * the JSON with its own model class.
     */
    override fun onMsgResult(item: Int, result: String) {
        when (item) {
            int_ONE -> {
                setDissProgress()
                // Stops the pull-to-refresh spinner whether or not the code is LIVE_OK_CODE.
                swipefresh!!.setRefreshing(false)
                var reback = gson.fromJson(result, FeaturedListBean.MainData::class.java)
                if (reback.code == LIVE_OK_CODE) {
                    if (reback.data.size > int_ZREO) {
                        // Moves the cursor to the last row of the new page; on an empty page it
                        // keeps the value sent, which is empty on the refresh paths.
                        lastId = reback.data[reback.data.size - int_ONE].id.toString()
                    }
                    // Replaces the whole list, so a first page with no rows clears what was shown.
                    adapter!!.setNewData(reback.data)
                }
            }
            int_TWO -> {
//              滑动
                var reback = gson.fromJson(result, FeaturedListBean.MainData::class.java)
                // A non-empty page is appended and paging continues; an empty page or an error
                // code calls loadMoreEnd, so the list stops asking for more.
                if (reback.code == LIVE_OK_CODE) {
                    if (reback.data.size > int_ZREO) {
                        lastId = reback.data[reback.data.size - int_ONE].id.toString()
                        adapter!!.addData(reback.data)
                        adapter!!.loadMoreComplete()
                    } else {
                        adapter!!.loadMoreEnd()
                    }
                } else {
                    adapter!!.loadMoreEnd()
                }
            }
            int_THREE -> {
                val reqest = gson.fromJson(result, UserIntoLiveBean.MainData::class.java)
                if (reqest.code == LIVE_OK_CODE) {
                    //  检查是否存在有效的token
                    when (strUtils.isEmpty(BaseApplication.USERTOKEN)) {
                        true -> {
                            ToastCommonUtils.showCommonToast(activity!!, "请登录")
                            return
                        }
                        else -> {}
                    }

                    val intent = Intent()
                    // is_stopped is compared as text with int_ZREO.toString(); a match opens
                    // PlayerActivity, anything else opens LiveVideoPlayerActivity.
                    when (reqest.data.is_stopped.equals(int_ZREO.toString())) {
                        true -> {
                            intent.setClass(activity, PlayerActivity::class.java)
                        }
                        false -> {
                            intent.setClass(activity, LiveVideoPlayerActivity::class.java)
                        }
                    }

                    intent.putExtra(STR_GROUP_ID, reqest.data.group_id.toString())
                    intent.putExtra(STR_STREAMID, streamId)
                    intent.putExtra(STR_FOLLOW, reqest.data.is_follow)
                    // With a null owner, the Kotlin nullable toString() yields the text "null"
                    // rather than skipping the extra; member_num below behaves the same way.
                    intent.putExtra(STR_USER_ID, reqest.data.owner?.owner_id.toString())
                    val headimg = reqest.data.owner?.headimg
                    // Head image and user name extras are added only when present, so the
                    // receiving screen sees them as missing rather than null.
                    headimg?.let {
                        intent.putExtra(STR_HEADIMG, reqest.data.owner?.headimg)
                    }
                    val user_name = reqest.data.owner?.user_name
                    user_name?.let {
                        intent.putExtra(STR_NAME, reqest.data.owner?.user_name)
                    }

                    val member_num = reqest.data?.member_num
                    intent.putExtra(STR_MEMBER_NUM, member_num.toString())
                    val praise_count = reqest.data?.praise_count
                    praise_count?.let {
                        intent.putExtra(STR_PRAISE_COUNT, praise_count)
                    }
                    intent.putExtra(STR_DATA, reqest.data.url)
                    activity!!.startActivity(intent)

                } else {
                    ToastCommonUtils.showCommonToast(activity!!, reqest.message)
                }
            }
            int_FOUR -> {
//              订阅状态切换
                val reqest = gson.fromJson(result, LiveReturnBean::class.java)
                if (reqest.code == LIVE_OK_CODE) {
                    //                    重新赋值刷新
                    adapter!!.getData().get(subItem).is_sub = (!adapter!!.getData().get(subItem).is_sub)
                    adapter!!.refreshNotifyItemChanged(subItem)
                }
            }
            int_FIVE -> {
                // Kept in a field so the banner click listener can map a clicked position back to
                // its BannerAd.
                shareHotBean = gson.fromJson(result, LiveRecommendShowBean.MainData::class.java)
                if (shareHotBean!!.code == LIVE_OK_CODE) {
                    if (shareHotBean!!.data.banner_list.size > int_ZREO) {
                        headXBanner!!.visibility = View.VISIBLE
//                        第一张图片设置banner大小
                        val imaurl = shareHotBean!!.data.banner_list.get(int_ZREO).ad_code!!
                        setBanner(imaurl)

                        val urlData = ArrayList<String>()
                        shareHotBean!!.data.banner_list.forEach { data: BannerAd ->
                            urlData.add(data.ad_code!!)
                        }
                        // Banner models are the plain ad_code URL strings, which the loadImage
                        // callback in initData receives as its model.
                        headXBanner!!.setData(urlData, null)
                    }
                    if (shareHotBean!!.data.goods.size > int_ZREO) {
                        // A new horizontal layout manager is set on every int_FIVE reply that has
                        // goods, including each refresh.
                        val manager = LinearLayoutManager(activity)
                        manager.orientation = LinearLayoutManager.HORIZONTAL
                        headRecyclerview_hot!!.layoutManager = manager
                        headHotGoodsAdapter!!.setNewData(shareHotBean!!.data.goods)
                    }

                }
            }
        }
    }

    var shareHotBean: LiveRecommendShowBean.MainData? = null

    /**
     * Only list failures get handled: int_ONE stops the progress and the spinner, and int_TWO
     * marks load-more as failed so it can be retried. Failures of the other codes produce no
     * feedback.
     */
    override fun onFail(item: Int, result: String) {
        when (int_ONE == item) {
            true -> {
                setDissProgress()
                swipefresh!!.setRefreshing(false)
            }
            else -> {
                if (int_TWO == item) {
                    adapter!!.loadMoreFail()
                }
            }
        }
    }

    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    override fun initData() {
        presenter = LivePresenter(this, activity!!) as HttpLiveItemPresenter
        // Row avatars are drawn as circles with a border of width 2 in back_white, falling back to
        // the grey default head image on error.
        var options = RequestOptions().transform(GlideCircleTransformWithBorder(mContext!!, 2, ContextCompat.getColor(
                activity!!, R.color.back_white))).error(R.mipmap.head_default_grey)
        adapter = LiveFeaturedTwoAdapter(options)

        swipefresh = mRootView!!.findViewById(R.id.swipefresh)
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)

        recyclerView = mRootView!!.findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)//这里用线性显示 类似于listview
        recyclerView!!.adapter = adapter
        adapter!!.setLoadMoreView(CustomLoadMoreView())
        headHotGoodsAdapter = LiveHeadHotGoodsAdpter()
        // The header is inflated without a parent; setBanner later casts the banner's layout
        // params to LinearLayout.LayoutParams, so item_live_head must keep the banner inside a
        // LinearLayout.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_live_head, null)
        headXBanner = view.findViewById(R.id.headXBanner)
        // Kept hidden until an int_FIVE reply brings at least one banner.
        headXBanner!!.setVisibility(View.GONE)
        headRecyclerview_hot = view.findViewById(R.id.recyclerview_hot)
        // Nested scrolling is turned off so the horizontal goods row inside the header does not
        // take vertical scrolls from the outer list.
        headRecyclerview_hot!!.setNestedScrollingEnabled(false)
        headRecyclerview_hot!!.adapter = headHotGoodsAdapter
        adapter!!.addHeaderView(view)
        val requestOptions = RequestOptions().apply { error(R.mipmap.banner_null_img) }
        headXBanner!!.loadImage { banner, model, view, position ->
            val imageView = view as ImageView
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(activity!!).load(model).apply(requestOptions).into(imageView)
        }

        // Tapping a hot good opens its detail screen by goods_id.
        headHotGoodsAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            val good = item as LiveRecommendShowBean.Good
            val intent = Intent(activity, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, good.goods_id)
            startActivity(intent)
        }

        // Until the int_FIVE reply has been stored, banner clicks are ignored; after that, the
        // clicked position indexes banner_list directly.
        headXBanner!!.setOnItemClickListener { banner, model, view, position ->
            when (shareHotBean == null) {
                true -> return@setOnItemClickListener
                else -> {}
            }
            when (shareHotBean!!.data == null) {
                true -> return@setOnItemClickListener
                else -> {}
            }
            when (shareHotBean!!.data.banner_list == null) {
                true -> return@setOnItemClickListener
                else -> {}
            }
            setChooseClass(shareHotBean!!.data.banner_list.get(position))
        }

        // Load-more asks for the next page with whatever lastId the last reply left behind.
        adapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                postList(int_TWO)
            }
        }, recyclerView)

        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // Without a token, tapping a row starts the one-tap login flow with an empty
                // parameter map, and nothing else happens.
                if (strUtils.isEmpty(BaseApplication.USERTOKEN)) {
                    var util = OneLoginUtil(activity!!)
                    util.start(activity!!.applicationContext, UserType.LOGIN, HashMap<String, String>())
                    return
                }

                var item = adapter!!.getItem(position)
                var data = item as FeaturedListBean.Data
//                点击列表关注和演播或者未开始
                var clikLiveState = strUtils.clikLiveState(data.start_time, data.is_stopped)
                when (clikLiveState == int_ZREO) {
                    true -> {
//                        未开播
                        //                        直播预告
                        val intent1 = Intent(activity, LookNoticeActivity::class.java)
                        intent1.putExtra(STR_ROOM_ID, data.streamId.toString())
                        startActivity(intent1)
                    }
                    false -> {
                        when (clikLiveState == int_ONE) {
                            true -> {
//                                演播中
                                streamId = data.streamId.toString()
                                val map = HashMap<String, String>()
                                map.put(STR_STREAMID, data.streamId.toString())
                                presenter!!.doHttp(activity!!, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, map, int_THREE)
                            }
                            false -> {
                                when (clikLiveState == int_TWO) {
                                    true -> {
                                        streamId = data.streamId.toString()
                                        val map = HashMap<String, String>()
                                        map.put(STR_STREAMID, data.streamId.toString())
                                        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_ROOM_GETLIVEROOMURL, map, int_THREE)
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only taps on the iv_type child act; the row's current is_sub chooses subscribe or
        // unsubscribe.
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            val data = item as FeaturedListBean.Data
            when (view.id == R.id.iv_type) {
                true -> {
                    subItem = position
                    sendSub(data.is_sub, data!!.streamId.toString())
                }
                else -> {}
            }
        }
        // Header data and the first list page are requested one after the other without waiting,
        // so their replies can arrive in either order.
        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_INDEX_SHOW_RECOMMEND, HashMap<String, String>(), int_FIVE)

        // The progress shown here is dismissed in the int_ONE branch of both onMsgResult and
        // onFail.
        setShowProgress()
        postList(int_ONE)
        swipefresh!!.setOnRefreshListener {
            // The cursor is cleared first so postList leaves STR_LASTID out and the server returns
            // the first page.
            lastId = ""
            postList(int_ONE)
            presenter!!.doHttp(activity!!, UrlUtil.URL_LV_INDEX_SHOW_RECOMMEND, HashMap<String, String>(), int_FIVE)
        }
    }

    override fun onClick(v: View?) {

    }

    /**
     * Refresh and paging use the same URL; only the item code decides whether the reply replaces
     * the list or is appended.
     */
    fun postList(item: Int) {
        val map = HashMap<String, String>()
        when (strUtils.isEmpty(lastId)) {
            false -> {
                map.put(STR_LASTID, lastId)
            }
            else -> {}
        }
        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_LIVE_ROOMSLIST, map, item)
    }

    /**
     * Reloads the first page and the header like a swipe refresh, but without showing the progress
     * dialog.
     */
    fun sendFistList() {
        val map = HashMap<String, String>()
        lastId = ""
        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_LIVE_ROOMSLIST, map, int_ONE)
        presenter!!.doHttp(activity!!, UrlUtil.URL_LV_INDEX_SHOW_RECOMMEND, HashMap<String, String>(), int_FIVE)
    }

    override fun onInvisible() {

    }

    /**
     * A subscribed room is sent to the unsubscribe URL under STR_US_ROOM_ID, an unsubscribed one
     * to the subscribe URL under STR_S_ROOM_ID; both replies come back as int_FOUR and flip
     * is_sub.
     */
    fun sendSub(isSub: Boolean, streamId: String) {
        val map = HashMap<String, String>()
        when (isSub) {
            true -> {
                map.put(STR_US_ROOM_ID, streamId.toString())
                presenter!!.doHttp(activity!!, UrlUtil.URL_LV_RELATIONSHIP_LIVE_UNSUBSCRIBE, map, int_FOUR)
            }
            false -> {
                map.put(STR_S_ROOM_ID, streamId.toString())
                presenter!!.doHttp(activity!!, UrlUtil.URL_LV_RELATIONSHIP_LIVE_SUBSCRIBE, map, int_FOUR)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Requires initData to have run, since headXBanner is created only there.
        headXBanner!!.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        headXBanner!!.stopAutoPlay()
    }

    /**
     * Sizes the banner to the full screen width at a 375:120 ratio using integer math; for
     * example, a width of 1080 gives 1080 * 120 / 375 = 345. An empty URL leaves the size
     * unchanged.
     */
    fun setBanner(imaurl: String) {
        if (!strUtils.isEmpty(imaurl)) {
            var params = headXBanner!!.getLayoutParams() as LinearLayout.LayoutParams;
            params.width = ScreenLengthUtils.getScreenWidth(mContext!!)
            params.height = params.width * 120 / 375
            headXBanner!!.setLayoutParams(params);
        }
    }

}
