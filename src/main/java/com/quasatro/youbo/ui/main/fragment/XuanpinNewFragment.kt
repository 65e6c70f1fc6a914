/*
 * Home-tab fragment that loads a main page (search hint, banner carousel, optional popup) and a
 * paged goods list, and handles shelf toggling, sharing and the entry points to cart, messages,
 * search, categories and a red-envelope page. initData binds the views, builds the adapter and
 * both presenters, then requests the red-envelope state and the main page. Each presenter call
 * carries a request code, and onMsgResult and onFail switch on that code to decide how its reply
 * is used. A successful main reply resets pager and requests goods page one. Load-more advances
 * pager and appends each further page, and a failed further page rolls pager back.
 */
package com.quasatro.youbo.ui.main.fragment

import android.content.Context
import android.content.Intent
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.BaseApplication
import com.quasatro.youbo.BaseLazyFragment
import com.quasatro.youbo.MainActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.HomeBottomNewAdapter
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.RedEnvelopeBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.SelectedProductsBean
import com.quasatro.youbo.model.ShopingCarBean
import com.quasatro.youbo.model.ShouyeRobNewBean
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.APINewPresenter
import com.quasatro.youbo.presenter.APIOldPresenter
import com.quasatro.youbo.ui.main.activity.CategorySearchActivity
import com.quasatro.youbo.ui.main.activity.GoodSearchActivity
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.RedEnvelopeActivity
import com.quasatro.youbo.ui.main.activity.ShoppingCartThreeActivity
import com.quasatro.youbo.ui.mine.activity.MessagesCenterActivity
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.CurrencyDialog
import com.quasatro.youbo.utils.view.CustomSwipeToRefresh
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnFailHttpView
import com.stx.xhb.xbanner.XBanner
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.ArrayList
import java.util.HashMap

class XuanpinNewFragment:BaseLazyFragment(), IReturnFailHttpView {

    lateinit var swiperefesh:CustomSwipeToRefresh
    lateinit var recyclerview:RecyclerView
    lateinit var presenter:APINewPresenter
    lateinit var goodsListAdapter:HomeBottomNewAdapter
    /**
     * Current goods page number: reset to int_ONE by every successful main reply, incremented by
     * load-more, and decremented when a further page fails so the retry asks for the same page.
     */
    var pager:Int=int_ONE
    lateinit var xbanner:XBanner
    /**
     * Assigned from the main reply; a banner click indexes it by carousel position, which lines up
     * because the carousel lists are built from it in the same order.
     */
    lateinit var bannerItem: ArrayList<BannerAd>
    lateinit var appbar: AppBarLayout
    lateinit var constraintLayout: ConstraintLayout
    lateinit var oldPresenter:APIOldPresenter //旧的接口请求
    lateinit var shareHelper: ShareInfoHelper
    /**
     * Stays null until a dialog is created; showDilog only shows the popup while this is still
     * null, so the new-user dialog from showRechargeWindow keeps the popup from appearing.
     */
    var dilog: CurrencyDialog?=null
    lateinit var layout_no_data:LinearLayout

    lateinit var tv_serch_name:TextView //搜索的默认值
    lateinit var tv_message:TextView //消息中心
    lateinit var tv_shop_car:TextView  //购物车入口
    lateinit var view_title_bg:View
    lateinit var iv_serch:ImageView

    lateinit var tv_shopingcard:TextView
    lateinit var layout_serch:LinearLayout
    lateinit var layout_hot:LinearLayout
    lateinit var tv_classification:TextView
    lateinit var iv_red_envelope: ImageView

    /**
     * Filled only by an int_FOUR reply with show_active set; the icon click opens the page only
     * when this is non-empty.
     */
    var redEnvelopeUrl:String=""
    /**
     * Scroll distance in pixels (125dp, set in initData) over which the title background fades in.
     */
    var scollHight: Int = 0

    override fun getMContentLayoutResoureId(): Int = R.layout.fragment_new_xuanpin

    override fun initView() {
    }

    /**
     * Adapter position of the item whose shelf toggle is in flight; written by the child-click
     * handler and read when the int_TWO reply arrives.
     */
    var changeOnshelf=INT_LOSS_ONE
    var item:Int=1
    /**
     * item is the request code passed to doHttp. int_ZREO is the main page, int_ONE the first
     * goods page, int_SEVEN a further goods page, int_TWO a shelf toggle, int_THREE the cart count
     * and int_FOUR the red envelope.
     */
    override fun onMsgResult(item: Int, result: String) {
        // Main reply: the progress view, refresh spinner and no-data view are cleared before
        // parsing, so they reset even when the code is not code_New_OK.
        if (item==int_ZREO){
            //main
            setDissProgress()
            swiperefesh.isRefreshing=false
            layout_no_data.visibility=View.GONE
            val dealWithMainData = gson.fromJson(result, SelectedProductsBean.MainData::class.java)
            if (dealWithMainData.code==code_New_OK){
                // The popup needs the first-launch flag and a non-empty iframe list; showDilog
                // checks the flag again and clears it.
                if (BaseApplication.isfistBoolean && dealWithMainData.data.iframe!=null && dealWithMainData.data.iframe.size>int_ZREO)//是否打开弹窗
                    showDilog(dealWithMainData.data.iframe[int_ZREO])

                if (dealWithMainData.data.mid_banner.size>int_ZREO){
                    layout_hot.setPadding(0,0,0,0)
                }
                // Every successful main load, including pull-to-refresh and the no-data retry,
                // also reloads the goods list from page one.
                pager=int_ONE
                setTimeData(pager)

                tv_serch_name.text = dealWithMainData.data.default_search
                // Both lists follow the order of data.banner, so a carousel position maps straight
                // back to an entry in bannerItem.
                val bannerIMAGES= ArrayList<String>()//轮播图
                val bannere=ArrayList<String>()
                this.bannerItem=dealWithMainData.data.banner
                for (item in dealWithMainData.data.banner){
                    bannerIMAGES.add(item.banner_color)
                    bannere.add(item.ad_code)
                }
                xbanner.setData(R.layout.view_choose_banner,bannere,bannerIMAGES)
            }
        }else if (item==int_ONE){
            setDissProgress()
            val data = gson.fromJson(result, ShouyeRobNewBean.MainData::class.java)
            // Page one replaces the adapter's list rather than appending to it.
            if (data.code== code_New_OK){
                //商品列表
                this.goodsListAdapter.setNewData(data.data.goods)
                setload(data.data.goods.size)
            }
        } else if (item==int_SEVEN){
            //加载更多
            val data = gson.fromJson(result, ShouyeRobNewBean.MainData::class.java)
            // goods is null-checked here but not on the page-one path.
            if (data.code== code_New_OK && data.data.goods!=null){
                //商品列表
                this.goodsListAdapter.addData(data.data.goods)
                setload(data.data.goods.size)
            }
        } else if (item==int_TWO){
            //上下架
            val data = gson.fromJson(result, ReturnBean.MainData::class.java)
            // The stored flag is flipped from its current value: "0" becomes "1" with the listed
            // toast, and any other value becomes "0".
            if (data.status.succeed==int_ONE){
                //上架
                if (goodsListAdapter.getItem(changeOnshelf)!!.is_onshelf.equals(int_ZREO.toString())){
                    goodsListAdapter.getItem(changeOnshelf)!!.is_onshelf=int_ONE.toString()
                    ToastCommonUtils.showCommonToast(activity!!,"上架成功")
                }else{
                    goodsListAdapter.getItem(changeOnshelf)!!.is_onshelf=int_ZREO.toString()
                    ToastCommonUtils.showCommonToast(activity!!,"下架成功")
                }
                // A full refresh redraws the row whose flag changed in place.
                this.goodsListAdapter.notifyDataSetChanged()
            }else{
                ToastCommonUtils.showCommonToast(activity!!,data.status.error_desc)
            }
        }else if (item==int_THREE){
            val  data= gson.fromJson(result,ShopingCarBean.MainData::class.java)
            if (data.code== code_New_OK){
                // The badge appears only for a positive count; zero hides it.
                if (data.data.cart_number>int_ZREO){
                    tv_shopingcard.text=data.data.cart_number.toString()
                    tv_shopingcard.visibility=View.VISIBLE
                } else{
                    tv_shopingcard.visibility=View.GONE
                }
            }else{
                ToastCommonUtils.showCommonToast(activity!!,data.message)
            }
        }else if (item==int_FOUR){
            val data = gson!!.fromJson(result, RedEnvelopeBean.MainData::class.java)
            // A reply with null data leaves the icon's visibility as it was.
            if (data.data!=null){
                if (data.data.show_active){
                    this.redEnvelopeUrl=data.data.active_url
                    Glide.with(this).load(data.data.active_logo).into(iv_red_envelope)
                    iv_red_envelope.visibility=View.VISIBLE
                }else {
                    iv_red_envelope.visibility=View.GONE
                }
            }
        }
    }

    /**
     * A page of exactly int_TEN items means more may follow, so load-more stays enabled; fewer
     * ends it. Example: 10 items keeps paging, 7 items stops it. When the last page holds exactly
     * 10, one more request is made and its shorter reply ends paging.
     */
    fun setload(listitem:Int){
        if (listitem==int_TEN)
            goodsListAdapter.loadMoreComplete()
        else
            goodsListAdapter.loadMoreEnd()
    }
    /**
     * Main failure shows the no-data view, whose click retries the main request. Page-one failure
     * only hides progress. A further-page failure rolls pager back, e.g. a failed page 3 leaves
     * pager at 2, so the next load-more asks for 3 again.
     */
    override fun onFail(item: Int, result: String) {
        if (int_ZREO==item){
            setDissProgress()
            swiperefesh.isRefreshing=false
            layout_no_data.visibility=View.VISIBLE
        }else if (int_ONE==item){
            setDissProgress()
        }else if (int_SEVEN==item){
            pager--
            goodsListAdapter.loadMoreFail()
        }
    }
    override fun onInvisible() {}


    /**
     * Each resume restarts carousel autoplay, which onPause stops, and refreshes the cart badge.
     */
    override fun onResume() {
        super.onResume()
        xbanner.startAutoPlay()
        setShopingCar()
    }

    override fun onPause() {
        super.onPause()
        xbanner.stopAutoPlay()
    }

    fun setShopingCar(){
        // Skipped without a login token, so the badge keeps whatever it last showed.
        if (!strUtils.isEmpty(BaseApplication.USERTOKEN))
            presenter.doHttp(activity!!,"tbb/index/cart-number",HashMap(),int_THREE)
    }


    /**
     * Needs mRootView to be inflated; every field used later in initData is bound here first.
     */
    fun setIntView(){
        tv_shop_car=mRootView!!.findViewById(R.id.tv_shop_car)
        swiperefesh=mRootView!!.findViewById(R.id.swiperefesh)
        layout_no_data=mRootView!!.findViewById(R.id.layout_no_data)
        tv_serch_name=mRootView!!.findViewById(R.id.tv_serch_name)
        xbanner=mRootView!!.findViewById(R.id.xbanner)
        tv_shopingcard=mRootView!!.findViewById(R.id.tv_shopingcard)
        iv_red_envelope=mRootView!!.findViewById(R.id.iv_red_envelope)
        tv_classification=mRootView!!.findViewById(R.id.tv_classification)
        layout_serch=mRootView!!.findViewById(R.id.layout_serch)
        tv_message=mRootView!!.findViewById(R.id.tv_message)
        constraintLayout=mRootView!!.findViewById(R.id.constraintLayout)
        recyclerview=mRootView!!.findViewById(R.id.recyclerview)
        appbar=mRootView!!.findViewById(R.id.appbar)
        view_title_bg=mRootView!!.findViewById(R.id.view_title_bg)
        iv_serch=mRootView!!.findViewById(R.id.iv_serch)
    }

    override fun initData() {
        // Computed before any scroll listener is attached, since setAppBar divides by it.
        scollHight = AbScreenUtils.dp2px(context, 125f)
        setIntView()
        showRechargeWindow()
        tv_shop_car.setOnClickListener(this)
        tv_classification.setOnClickListener(this)
        layout_serch.setOnClickListener(this)
        tv_message.setOnClickListener(this)
        layout_no_data.setOnClickListener(this)
        iv_red_envelope.setOnClickListener(this)

        // Top padding equal to the status bar height keeps the header below the status bar.
        constraintLayout.setPadding(0,BaseApplication.status_bar_height,0,0)
        setAppBar()

        recyclerview.layoutManager=LinearLayoutManager(activity)
        goodsListAdapter= HomeBottomNewAdapter(activity!!)
        recyclerview.adapter=goodsListAdapter
        // The listener is registered with the RecyclerView so the adapter triggers it when the
        // list is scrolled to its end.
        goodsListAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // pager is advanced before the request, so the int_SEVEN reply is appended as the
                // next page.
                pager++
                setTimeData(pager)
            }
        },recyclerview)
        recyclerview.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                        .colorResId(R.color.color_f3f3f3)
                        .sizeResId(R.dimen.dp_1)
                        .marginResId(R.dimen.dp_10,R.dimen.dp_10)
                        .build())
        swiperefesh.setColorSchemeResources(R.color.swiperefesh_color_one, R.color.swiperefesh_color_two)
        swiperefesh.setOnRefreshListener {
            setRequestMain()
        }
        // Opens the detail screen with the tapped goods id.
        goodsListAdapter.setOnItemClickListener { adapter, view, position ->  //item点击事件
            val data=adapter!!.getItem(position) as ShouyeRobNewBean.Good
            val intent = Intent(activity, GoodsDetailInfoActivity::class.java)
            intent.putExtra(STR_GOODS_ID, data.id)
            startActivity(intent)
        }
        goodsListAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            val data=adapter.getItem(i) as ShouyeRobNewBean.Good
            val map = HashMap<String, String>()
            map[STR_GOODS_ID] = data.id

            // The request depends on the current flag: "0" sends the pick-up URL, anything else
            // the quick-drop URL, both with code int_TWO. With an empty flag nothing is sent,
            // though changeOnshelf is still updated.
            if (view.id==R.id.tv_add_shop){//商品上下架请求
                changeOnshelf=i
                if (!strUtils.isEmpty(data.is_onshelf)){
                    if (data.is_onshelf.equals(int_ZREO.toString())){
                        oldPresenter.doHttp(activity!!, UrlUtil.STR_VUSER_MAN_VSHOP_PICKUPSHOPITEM,map,int_TWO)
                    }else{
                        oldPresenter.doHttp(activity!!, UrlUtil.STR_VUSER_MAN_VSHOP_QUICKDROPSHOPGOODS,map,int_TWO)
                    }
                }
            }else if (view.id==R.id.tv_show_buy){//分享
                // An empty split_money is passed to the share helper as "0.0".
                if (strUtils.isEmpty(data.split_money)){
                    shareHelper= ShareInfoHelper(activity!!,view,data.id,"0.0", true,null,null)
                }else{
                    shareHelper= ShareInfoHelper(activity!!,view,data.id,data.split_money!!,true,null,null)
                }
                shareHelper.setShare()
            }
        }
        // 仅在顶部时允许下拉刷新
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if ((verticalOffset >= 0 && !swiperefesh.isEnabled) || (verticalOffset < 0 && swiperefesh.isEnabled)) {
                // The guard above only writes when the state differs: offset 0 enables refresh and
                // any negative offset disables it.
                swiperefesh.isEnabled = verticalOffset >= 0
            }
        })
        setXBanner()
        // Both presenters receive this fragment, so their replies come back to onMsgResult and
        // onFail with the code each call was given.
        oldPresenter= APIOldPresenter(this,activity!!)
        presenter= APINewPresenter(this,activity!!)

        val map= HashMap<String, String>()
        map[STR_ACT]= STR_SHOWACTIVE
        // Red-envelope state uses the older request path with the act parameter and reply code
        // int_FOUR.
        presenter.doOldHttp(activity!!, UrlUtil.STR_SPRING_PACKET,map,int_FOUR)
        setRequestMain()
        setShowProgress()
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_shop_car->{
                // The cart opens only with a login token; otherwise the one-login flow is started.
                if (!strUtils.isEmpty(BaseApplication.USERTOKEN)){
                    startActivity(Intent(activity,ShoppingCartThreeActivity::class.java))
                }else{
                    OneLoginUtil(activity!!).start(BaseApplication.instance(), UserType.LOGIN, HashMap<String,String>())
                }
            }
            R.id.tv_message->{
                if (strUtils.isEmpty(BaseApplication.USERTOKEN)){
                    OneLoginUtil(activity!!).start(activity!!.applicationContext, UserType.LOGIN, HashMap<String,String>())
                }else{
                    MessagesCenterActivity.startMessagesCenterActivity(activity as Context)
                }
            }
            R.id.layout_serch->{
                startActivity(Intent(activity, GoodSearchActivity::class.java))
            }
            R.id.tv_classification->{
                startActivity(Intent(activity, CategorySearchActivity::class.java))
            }
            R.id.layout_no_data->setRequestMain()

            R.id.iv_red_envelope->{
                val intent= Intent(activity, RedEnvelopeActivity::class.java)
                // Without a URL from the int_FOUR reply the click does nothing.
                if (!strUtils.isEmpty(redEnvelopeUrl)){
                    intent.putExtra(STR_URL,redEnvelopeUrl)
                    startActivity(intent)
                }
            }
        }
    }

    private fun setRequestMain(){
        // The main page takes no parameters; its reply is handled under int_ZREO.
        presenter.doHttp(activity!!,"tbb/index/index",HashMap(),int_ZREO)
    }

    fun setXBanner(){
        // Each page loads its model into image_view and shows a 1-based counter: position 0 of 3
        // real items shows "1" and "3".
        xbanner.loadImage { banner, model, view, position ->
            Glide.with(this).load(model).into(view.findViewById<ImageView>(R.id.image_view))
            view.findViewById<TextView>(R.id.tv_two).text=(position+1).toString()
            view.findViewById<TextView>(R.id.tv_zero).text=xbanner.realCount.toString()
        }
        // The click resolves the position against bannerItem from the last main reply.
        xbanner.setOnItemClickListener { banner, model, view, position ->
            setChooseClass(bannerItem[position])
        }
    }

    /**
     * Requests one page of int_TEN goods.
     */
    fun setTimeData(page:Int){
        val map=HashMap<String,String>()
        map[PAGE]=page.toString()
        map[STR_PAGE_SIZE]= int_TEN.toString()
        // Page 1 uses code int_ONE, whose result replaces the list through setNewData. Later pages
        // use int_SEVEN, whose result is appended with addData.
        if (page== int_ONE)
            presenter.doHttp(activity!!,"tbb/index/time-list2",map, int_ONE)
        else
            presenter.doHttp(activity!!,"tbb/index/time-list2",map, int_SEVEN)
    }


    /**
     * True unless the header has scrolled past scollHight; it keeps setTopTitleView from being
     * called again on every offset change.
     */
    var isShowTitleBg=true
    fun setAppBar(){
        appbar.addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                // At the top the background is fully transparent. Offsets from 1 to 60 match
                // neither inner branch, and an offset exactly equal to scollHight matches neither
                // either, so alpha keeps its last value there.
                if (i==0){
                    view_title_bg.alpha=0f
                    if (!isShowTitleBg){
                        isShowTitleBg=!isShowTitleBg
                        setTopTitleView(false)
                    }
                }else{
                    val PULLING_UP = -i //因为下拉时offset是正数 向上是负数，所以需要转换下
                    if (PULLING_UP>60 && PULLING_UP < scollHight) {
                        // Alpha rises with scroll distance: with scollHight 375 and a 150px pull,
                        // alpha is 0.4.
                        val f = (PULLING_UP*1.0/scollHight).toFloat()
                        view_title_bg.alpha=f
                        if (!isShowTitleBg){
                            isShowTitleBg=!isShowTitleBg
                            setTopTitleView(false)
                        }
                    } else if (PULLING_UP > scollHight) {
                        if (isShowTitleBg){
                            isShowTitleBg=!isShowTitleBg
                            view_title_bg.alpha=1f
                            setTopTitleView(true)
                        }
                    }
                }
            }
        })
    }

    fun setTopTitleView(isBlankShow:Boolean){
    }


    /**
     * Shown at most once per process: the new-user flag is cleared before the dialog is built.
     */
    private fun showRechargeWindow() {
        if (BaseApplication.isNewUser) {
            BaseApplication.isNewUser = false
            dilog= CurrencyDialog(activity,"",true)
            dilog!!.show()
        }
    }

    private fun showDilog(data: BannerAd){
        // Needs the first-launch flag, an attached activity (cast to MainActivity), no dialog
        // showing from imLogin, and no dialog created here yet.
        if (BaseApplication.isfistBoolean && activity!=null && !(activity as MainActivity).imLogin.isDilogShow() && dilog==null){
            // The flag is cleared before the ad_code check, so an empty ad_code still uses up the
            // single chance.
            BaseApplication.isfistBoolean=false//后续点开关闭
            if (strUtils.isEmpty(data.ad_code))
                return
            dilog= CurrencyDialog(activity,data.ad_code,false)
            // Clicking the popup dismisses it and hands its banner to setChooseClass, the same
            // handler a carousel click uses.
            dilog!!.clik=object : IClikView {
                override fun onClik() {
                    dilog!!.dismiss()
                    setChooseClass(data)
                }
            }
            dilog!!.show()
        }

    }
}
