/*
 * Shows a shop preview: a paged list of goods under a header with store details and a brand
 * banner, or only a login prompt when no user token is present. initData builds the views, the
 * presenter and the adapter, then requests the first page with the request code int_ZREO. The
 * presenter answers through onMsgResult or onFail and passes back the same code. int_ZREO replaces
 * the list and the header, and int_ONE appends a page. The shared pager field carries the page
 * number across refresh, load-more and failure, and the banner's autoplay follows onResume and
 * onStop.
 */
package com.quasatro.youbo.ui.shop

import android.content.Intent
import android.os.Handler
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ShopPreviewGoodsAdapter
import com.quasatro.youbo.model.ShopPreviewEntity
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.ShopVipPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.main.activity.BrandActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.view.loadmore.CustomLoadMoreView
import com.quasatro.youbo.view.IReturnItemFailView
import com.stx.xhb.xbanner.XBanner
import org.raphets.roundimageview.RoundImageView

class ShopFragment : BaseLazyFragment(), IReturnItemFailView, ConstantStringUtils {

    var loginbtn: LinearLayout? = null
    var swipefresh: SwipeRefreshLayout? = null
    var presenter: HttpItemPresenter? = null
    var adaper: ShopPreviewGoodsAdapter? = null
    /**
     * Page number sent as PAGE. It starts at int_ONE, rises by one before each load-more, drops
     * back by one when that load-more fails, and is reset on pull-to-refresh.
     */
    var pager: Int = int_ONE

    /**
     * Both request kinds stop the progress and refresh indicators. Only a failed load-more rolls
     * pager back, so a retry asks for the same page again, and it marks the adapter's load-more as
     * failed so the user can retry it.
     */
    override fun onFail(item: Int, result: String) {
        setDissProgress()
        swipefresh!!.isRefreshing = false
        if (item == int_ONE) {
            pager -= 1
            adaper!!.loadMoreFail()
        }
    }

    override fun getMContentLayoutResoureId(): Int {
        return R.layout.fragment_vip
    }

    override fun onInvisible() {
    }

    override fun initView() {
    }

    override fun initData() {
        shop_go = mRootView!!.findViewById(R.id.shopPreview_blackTv)
        swipefresh = mRootView!!.findViewById(R.id.swipefresh) as SwipeRefreshLayout
        swipefresh!!.setColorSchemeResources(R.color.swiperefesh_color_one,
                R.color.swiperefesh_color_two)
        loginbtn = mRootView!!.findViewById(R.id.shop_unLogin_linearId) as LinearLayout
        loginbtn!!.setOnClickListener(this)
        // The token is checked only here. The presenter, adapter, list and header are created only
        // in the logged-in branch, and later methods reach them with !!.
        if (strUtils.isEmpty(BaseApplication.USERTOKEN)) {
            loginbtn!!.visibility = View.VISIBLE
            swipefresh!!.visibility = View.GONE
        } else {
            loginbtn!!.visibility = View.GONE
            swipefresh!!.visibility = View.VISIBLE
            setShowProgress()
            // The list and adapter must be set before initHeaderView, which inflates against the
            // list's parent and adds the header to adaper.
            recyclerView = mRootView!!.findViewById(R.id.recyclerView) as RecyclerView
            presenter = ShopVipPresenter(this, activity!!)
            adaper = ShopPreviewGoodsAdapter()
            adaper!!.setLoadMoreView(CustomLoadMoreView())
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
            recyclerView!!.adapter = adaper
            // item头部，封装成方法
            initHeaderView()
            // The first load uses int_ZREO, so its reply fills the header and replaces the list.
            setHttp(int_ZREO)
            swipefresh!!.setOnRefreshListener {
                // pager is reset before the request so the refresh reloads the first page.
                pager = int_ONE
                setHttp(int_ZREO)
            }
            adaper!!.setOnLoadMoreListener({
                // The load-more runs after 600 ms. If the fragment has lost its activity by then,
                // it does nothing and pager stays unchanged.
                Handler().postDelayed({
                    if (activity == null) return@postDelayed
                    pager += 1
                    setHttp(int_ONE)
                }, 600)
            }, recyclerView)
            adaper!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean = adaper!!.getItem(position) as ShopPreviewEntity.DataBean.SingleGoodsBean
                // Goods without an id do nothing when tapped. Otherwise the id is passed under
                // STR_GOODS_ID.
                if (!strUtils.isEmpty(bean.id)) {
                    val intent = Intent(activity, GoodsDetailInfoActivity::class.java)
                    intent.putExtra(STR_GOODS_ID, bean.id)
                    activity!!.startActivity(intent)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.shop_unLogin_linearId -> {
                // The only click handled is the login prompt, which starts a LOGIN flow with no
                // extra parameters.
                val oneLoginUtil = OneLoginUtil(activity!!)
                oneLoginUtil.start(activity!!.applicationContext, UserType.LOGIN, HashMap())
            }
        }
    }

    /**
     * The request code is not put in the parameters. It is handed to the presenter, which returns
     * it to onMsgResult or onFail so the reply is routed.
     */
    fun setHttp(item: Int) {
        val params = HashMap<String, String>()
        params[PAGE] = pager.toString()
        presenter!!.doHttp(activity!!, params, item)
    }

    override fun onMsgResult(item: Int, result: String) {
        // The whole reply is stored in shopVipbean, which the banner click handler later reads to
        // find brand ids.
        shopVipbean = gson.fromJson<ShopPreviewEntity>(result.toString(), ShopPreviewEntity::class.java)
        // A refresh or first load also closes the indicators and redraws the header. A load-more
        // only appends. Any other code changes only the load-more state below.
        if (item == int_ZREO) {
            setDissProgress()
            swipefresh!!.isRefreshing = false
            setHeadView(shopVipbean!!)
            adaper!!.setNewData(shopVipbean!!.data.singleGoods)
        } else if (item == int_ONE) {
            adaper!!.addData(shopVipbean!!.data.singleGoods)
        }
        // The size of the page just received decides whether more pages are offered.
        setadapterLoad(shopVipbean!!.data.singleGoods.size)
    }

    var iv_head_bg: ImageView? = null//覆盖背景
    var iv_user_head: RoundImageView? = null//四边圆角的ImageView
    var user_name: TextView? = null//用户昵称
    var tv_content: TextView? = null//简介
    var layout_brand: LinearLayout? = null//品牌布局

    var shop_go: TextView? = null
    var recyclerView: RecyclerView? = null
    var shopVipbean: ShopPreviewEntity? = null

    /**
     * Each store text or image is set only when its value is non-empty, so a blank field keeps
     * whatever was shown before.
     */
    fun setHeadView(shopBean: ShopPreviewEntity) {
        //设置头部的信息
        if (shopBean.data.storeInfo != null) {
            //背景图片
            if (!strUtils.isEmpty(shopBean.data.storeInfo.shop_headimg)) {
                Glide.with(activity!!).load(shopBean.data.storeInfo.shop_headimg).into(iv_head_bg!!)
            }
            //用户头像
            if (!strUtils.isEmpty(shopBean.data.storeInfo.shop_img)) {
                Glide.with(activity!!).load(shopBean.data.storeInfo.shop_img).into(iv_user_head!!)
            }
            //用户昵称
            if (!strUtils.isEmpty(shopBean.data.storeInfo.shop_name)) {
                user_name!!.text = shopBean.data.storeInfo.shop_name
            }
            //用户简介
            if (!strUtils.isEmpty(shopBean.data.storeInfo.shop_desc)) {
                tv_content!!.text = shopBean.data.storeInfo.shop_desc
            }
        }
        //轮播图
        if (shopBean.data.brand_group != null) {
            // Banner images are collected in brand_group order, so a banner position points at the
            // same brand_group entry that the click handler reads.
            val img_brand = ArrayList<Any>()
            for (bean in shopBean.data.brand_group) {
                img_brand.add(bean.brand_img)
            }
            //启动轮播图
            xbanner!!.setData(img_brand, null)
            layout_brand!!.visibility = View.VISIBLE
        } else {
            // When brand_group is null, the whole brand section is hidden.
            layout_brand!!.visibility = View.GONE
        }
    }

    var xbanner: XBanner? = null

    private fun initHeaderView() {
        //初始化头部
        val headerView = activity!!.layoutInflater.inflate(
                R.layout.shop_preview_header_new, recyclerView!!
                .parent as ViewGroup, false)
        iv_head_bg = headerView.findViewById(R.id.iv_head_bg)
        iv_user_head = headerView.findViewById(R.id.iv_user_head)
        user_name = headerView.findViewById(R.id.user_name)
        tv_content = headerView.findViewById(R.id.tv_content)
        layout_brand = headerView.findViewById(R.id.layout_brand)
        val shadow = headerView.findViewById<ImageView>(R.id.iv_banck)
        shadow.visibility = View.GONE
        //初始化轮播图
        xbanner = headerView.findViewById(R.id.recent_xbanner)
        //加载图片 圆角等
        xbanner!!.loadImage { banner, model, view, position ->
            val options = RequestOptions.bitmapTransform(RoundedCorners(22))
            options.error(R.mipmap.goods_null_img)
                    .placeholder(R.mipmap.goods_null_img)
            Glide.with(activity!!)
                    .load(model)
                    .apply(options)
                    .into(view as ImageView)
        }
        //设置xbanner的点击事件
        xbanner!!.setOnItemClickListener { banner, model, view, position ->
            if (shopVipbean != null && shopVipbean!!.data.brand_group != null) {
                val intent = Intent(this@ShopFragment.activity, BrandActivity::class.java)
                intent.putExtra(STR_BRAND_ID, shopVipbean!!.data.brand_group[position].brand_id)
                startActivity(intent)
            }
        }
        adaper!!.addHeaderView(headerView)
    }

    /**
     * A page shorter than int_TEN items is taken as the last page: loadMoreEnd stops further
     * load-more calls. A full page calls loadMoreComplete, which lets the next scroll trigger
     * another one.
     */
    fun setadapterLoad(item: Int) {
        if (item < int_TEN) {
            adaper!!.loadMoreEnd()
        } else {
            adaper!!.loadMoreComplete()
        }
    }

    override fun onResume() {
        super.onResume()
        // Autoplay starts only when the banner holds at least one image, and xbanner is null until
        // a logged-in initData has run.
        xbanner?.let {
            if (it.realCount > int_ZREO) it.startAutoPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        // Autoplay is stopped when the fragment stops, matching the start in onResume.
        xbanner?.let {
            if (it.realCount > int_ZREO) it.stopAutoPlay()
        }
    }
}
