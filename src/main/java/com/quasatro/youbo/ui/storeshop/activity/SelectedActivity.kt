/*
 * Shows a page of forum categories, goods and banner ads, reloaded on every resume and every
 * swipe-to-refresh. sendHttp asks SpecialPresenter for act=STR_INDEX under tag int_ZREO.
 * onMsgResult parses the reply into bean and fills a three-column grid of categories, a vertical
 * goods list and the XBanner, then sizes the banner from its first image. bean is shared state:
 * the banner click handler reads it later to find the tapped ad. Tapping a category opens
 * SpecialActivity with that category's name and id.
 */
package com.quasatro.youbo.ui.storeshop.activity

import android.content.Intent
import android.graphics.Bitmap
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.SelectedInfoListAdapter
import com.quasatro.youbo.adapter.StoreShopSelecetInfoAdapter
import com.quasatro.youbo.model.SelectedBean
import com.quasatro.youbo.presenter.SpecialPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.ui.main.activity.ShoppingCartThreeActivity
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.view.IReturnItemFailView
import com.stx.xhb.xbanner.XBanner
import kotlinx.android.synthetic.main.activity_selected.*
import java.util.ArrayList
import java.util.HashMap

class SelectedActivity : BaseActivity(),IReturnItemFailView {


   var adapter :SelectedInfoListAdapter? = null
   var selecetAdapter :StoreShopSelecetInfoAdapter? = null
   var presenter  : HttpItemPresenter? = null
    /**
     * Assigned only in onMsgResult, and the banner gets pages only after that assignment, so the
     * banner click handler never runs before bean is set.
     */
    lateinit var bean :SelectedBean.MainData
    var requestOptions :RequestOptions? = null
    override fun onMsgResult(item: Int, result: String) {
        // Runs for every reply, whatever the tag, so the refresh spinner always stops.
        swipefresh.isRefreshing = false
        if (item == int_ZREO){
            bean = gson!!.fromJson(result,SelectedBean.MainData::class.java)
            // Gson returns null for an empty body even though the declared type is non-null, hence
            // the check.
            if (bean == null || bean.data == null)
               return
            if (bean.data.forum != null)
            // Null or empty lists keep the rows from the previous load instead of clearing them.
            if (bean.data.forum.size > int_ZREO){

                selecetAdapter!!.setNewData(bean.data.forum)
            }

            if (bean.data.goods != null)
                if (bean.data.goods.size > int_ZREO){
                    adapter!!.setNewData(bean.data.goods)
                }

            if (bean.data.ad != null){
                if (bean.data.ad.size > int_ZREO){
                    var adapterdata = ArrayList<String>()
                    for (ad in bean.data.ad){
                        // Each ad_code becomes one banner page, in the same order as bean.data.ad,
                        // which the banner click handler relies on.
                        adapterdata.add(ad.ad_code!!)
                    }
                    setBanner(adapterdata.get(int_ZREO))
                    xbanner.setData(adapterdata,null)
                    xbanner.visibility = View.VISIBLE
                }
            }


        }

    }

    override fun onFail(item: Int, result: String) {
        swipefresh.isRefreshing = false
    }

    override fun initView() {
        // RoundedCorners takes its radius in pixels; this one shared options object gives every
        // banner page the same corners, placeholder and error image.
        requestOptions = RequestOptions.bitmapTransform(RoundedCorners(INT_TWENTY_TWO))
        requestOptions!!.error(R.mipmap.banner_null_img)
        requestOptions!!.placeholder(R.mipmap.banner_null_img)
        selecetAdapter = StoreShopSelecetInfoAdapter()
        adapter = SelectedInfoListAdapter()

        presenter = SpecialPresenter(this , this)
        titleBar_titleId.text ="钻石专享"
        recyclerview_selected.layoutManager = GridLayoutManager(this,3)
        recyclerview.layoutManager = LinearLayoutManager(this)

        recyclerview_selected.adapter = selecetAdapter
        recyclerview.adapter = adapter


        swipefresh.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)

        selecetAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                var forum = adapter!!.getItem(i) as SelectedBean.Forum
                var intent = Intent(this@SelectedActivity,SpecialActivity::class.java)
                intent.putExtra(STR_NAME,forum.cate_name)
                intent.putExtra(STR_CATE_ID,forum.cate_id)
                startActivity(intent)
            }

        })
        // Pulling down reruns the same request that onResume sends.
        swipefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                sendHttp()
            }

        })



        xbanner.loadImage(object : XBanner.XBannerAdapter{
            override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                Glide.with(this@SelectedActivity)
                        .load(model)
                        .apply(requestOptions!!)
                        .into(view as ImageView)
            }

        })

        xbanner.setOnItemClickListener(object : XBanner.OnItemClickListener{
            override fun onItemClick(banner: XBanner?, model: Any?, view: View?, position: Int) {
                val ads = bean.data?.ad
                // position indexes bean.data.ad; the bounds check covers a later reply whose ad
                // list is shorter or missing while the older pages are still shown.
                if (ads != null && position >= int_ZREO && position < ads.size)
                setChooseClass(ads.get(position))
            }

        })

    }








    override fun onClick(p0: View?) {
        when(p0!!.id){
            R.id.titleBar_leftId -> finish()
            R.id.titleBar_moreId -> startActivity(Intent(this,ShoppingCartThreeActivity::class.java))
        }


    }

    override fun getMContentLayoutResoureId(): Int {
       return R.layout.activity_selected
    }

    /**
     * int_ZREO is the only tag onMsgResult handles, so replies to other tags would be dropped.
     */
    fun sendHttp(){
        if (presenter != null){
            var map = HashMap<String,String>()
            map.put(STR_ACT,STR_INDEX)
            presenter!!.doHttp(this,map,int_ZREO)
        }
    }

    override fun onResume() {
        super.onResume()
        // Auto-play restarts here and stops in onPause; the refetch also refreshes the page on
        // return from SpecialActivity or the cart.
        xbanner.startAutoPlay()
        sendHttp()
    }

    override fun onPause() {
        super.onPause()
        xbanner.stopAutoPlay()
    }



    fun setBanner(imaurl :String){

        var layoutParams = xbanner.layoutParams as RelativeLayout.LayoutParams//为轮播控件设置尺寸
        // Loads the first image as a bitmap only to learn its size; the pages themselves load
        // through the XBanner image loader.
        Glide.with(this)
                .asBitmap()
                .load(imaurl)
                .into(object :SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Example: a screen width of 1080 gives 1048, and a 750x300 image then
                        // gives a height of 1048*300/750 = 419 after integer division; multiplying
                        // before dividing limits rounding to that one step.
                        layoutParams.width = ScreenLengthUtils.getScreenWidth(this@SelectedActivity) - 32//为轮播控件设置宽度
                        layoutParams.height =  layoutParams.width * resource.height / resource.width//按图片比例设置高度
                        xbanner.layoutParams = layoutParams
                    }

                })

    }
}
