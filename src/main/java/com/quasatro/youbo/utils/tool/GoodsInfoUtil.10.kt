package com.quasatro.youbo.utils.tool

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.quasatro.youbo.R
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.main.activity.MaterialActivity
import com.quasatro.youbo.utils.view.XBannerVideosView
import com.stx.xhb.xbanner.XBanner

class GoodsInfoUtil : ConstantIntUtils,ConstantStringUtils{

    lateinit  var video_xbanner: XBannerVideosView
    lateinit var tv_bannerpage:TextView
    private  lateinit var activity: Activity
    private  lateinit var strUtil: StringUtils


    lateinit  var xbanner_goodsinfo: XBanner
    lateinit var tv_hour:TextView
    lateinit var tv_minute:TextView
    lateinit var tv_second:TextView
    var downTime: textCountDownTime? = null


    fun setBanner(imaurl: String) {
        if (!strUtil.isEmpty(imaurl)) {
            // The cast requires the banner's parent to be a LinearLayout.
            val params = xbanner_goodsinfo.getLayoutParams() as LinearLayout.LayoutParams
            params.width = ScreenLengthUtils.getScreenWidth(activity)
            // The height keeps a 375:116 ratio. Multiplying before dividing avoids integer
            // truncation, so a width of 1080 gives 1080*116/375 = 334.
            params.height = params.width * 116 / 375
            xbanner_goodsinfo.setLayoutParams(params)
        }
    }

    lateinit var  layout_promotion_addview:LinearLayout
    lateinit var  layout_coupon_addview:LinearLayout

    fun addPromotionView(promotionBean: GoodsInfoNewBean.Manjian) {
        //商品满减的活动
            val view = LayoutInflater.from(activity).inflate(R.layout.item_tag_promotion,null)
            val tv_promotion_tag = view.findViewById<TextView>(R.id.tv_promotion_tag)
            tv_promotion_tag.text = strUtil.getActType(promotionBean.act_type)
            val tv_promotion_name = view.findViewById<TextView>(R.id.tv_promotion_name)
            tv_promotion_name.text = promotionBean.show_name
            layout_promotion_addview.addView(view)
    }
    fun addCouponView(strame:String){
        // An empty text adds no view at all.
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

    @SuppressLint("SetTextI18n")
    fun setBanner(videoUrl: String,
                  bannerList: ArrayList<String>) {
        // Auto-play is on only when there is no video URL.
        if (strUtil.isEmpty(videoUrl)) {
            video_xbanner.setAutoPlayAble(true)
        } else {
            video_xbanner.setAutoPlayAble(false)
        }
        // The counter starts at page 1 and reads "1/0" for an empty list.
        tv_bannerpage.text = "1/"+bannerList.size
        video_xbanner.setData(R.layout.item_banner_video, bannerList, videoUrl)
    }
    fun setImageWith() {
    }


    fun setRecyclerViewFocus(recyclerView: RecyclerView) {
        recyclerView.isFocusableInTouchMode = false
        recyclerView.requestFocus()
    }

    fun starActivity(goods_id:String) {
        val intent =  Intent(activity, GoodsDetailInfoActivity::class.java)
        // If GoodsDetailInfoActivity is already in the task, the activities above it are finished
        // instead of a new one being stacked on top.
        intent.flags = Intent. FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(STR_GOODS_ID, goods_id)
        activity.startActivity(intent)
    }
    fun startMaterActivity(goods_id: String) {
        val intent =  Intent(activity, MaterialActivity::class.java)
        intent.putExtra(STR_GOODS_ID, goods_id)
        activity.startActivity(intent)
    }

    /**
     * [scollY] 滑动的高度
     * [bobyHeight] body的高度
     * [bobyHeighthead] body的高度+商品详情
     * [goodsInfoHightTop] 上轮总高度，包括商品，素材，商品，正在加载视图
     * [goodsInfoHight] 商品总高度
     * [materialHight]素材的总高度
     * [materialIsTotalH]素材的条数
     *
     */
    var isScool:Boolean = false
    var bobyHeight =0
    var goodsInfoHight =0
    var materialHight =0
    var halfbobyHeight =0
    var scollY =0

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
        var scollX = -1
       // Each call adds another listener. scollY adds up every dy, so it holds the total offset
       // since it was reset to 0 above. scollX holds the section last drawn (-1 banner, 0 title
       // items, 1 material, 2 recommended), so each branch redraws only when the section changes.
       recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
           override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
               this@GoodsInfoUtil.scollY +=dy
               super.onScrolled(view, dx, dy)
                   // Nothing updates until isScool is set, but scollY keeps adding up in the
                   // meantime.
                   if (isScool){
                       // This branch runs only while scollY is even. An odd offset inside the
                       // banner leaves the last alpha in place.
                       if (scollY < halfbobyHeight&&scollY%2==0){//100% 轮播图
                           // Coming back from a lower section, the icons and underline go back to
                           // their banner state once, before the alpha takes over.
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
                           // The bar fades in linearly over the first half of the body. For
                           // example, with halfbobyHeight 300 and scollY 150, the alpha is 0.5 and
                           // the title is 0.5.
                           bagView.alpha = (scollY * 1.0/halfbobyHeight).toFloat()
                           // The add-material label shows only while the bar is still mostly
                           // transparent.
                           if (bagView.alpha<0.3){
                               tv_add_material.visibility =View.VISIBLE
                           }else{
                               tv_add_material.visibility =View.GONE
                           }
                           layout_top_title.alpha = 1-bagView.alpha
                           scollX = -1
                       }else if (scollY< bobyHeighthead&&scollX!=0&&scollY>halfbobyHeight) {//轮播下到标题items
                           scollX = 0
                           setTitleBg(getInt_ONE(),layout_top_title,bagView,leftIV,reghtIV,tv_add_material)
                           tititleViewShowLine(0,viewlineOne,viewLineTwo,viewLineThree, bagView)
                       }else if (scollY< materialHight&&materialIsTotalH>getInt_ZREO()&&bobyHeighthead<scollY&&scollX!=1){//商品 标题到素材标题
                           scollX =1
                           setTitleBg(getInt_ONE(),layout_top_title,bagView,leftIV,reghtIV,tv_add_material)
                           tititleViewShowLine(1,viewlineOne,viewLineTwo,viewLineThree, bagView)
                       }else if(goodsInfoHightTop<scollY&&scollX!=2&&scollY%2==0){// 推荐
                           scollX = 2
                           setTitleBg(getInt_ONE(),layout_top_title,bagView,leftIV,reghtIV,tv_add_material)
                           tititleViewShowLine(2,viewlineOne,viewLineTwo,viewLineThree, bagView)
                       }
                   }
           }
            })
    }

    fun setTitleBg(item:Int,layout_top_title: LinearLayout,
                          bagView: View,
                          leftIV: ImageView,
                          reghtIV: ImageView,
                          tv_add_material:TextView){
        // Item 0 gives a transparent bar with the title shown. Any other value gives an opaque bar
        // with the title hidden.
        if(item==getInt_ZREO()){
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

    fun tititleViewShowLine(item: Int, viewlineOne: View,
                            viewLineTwo: View,
                            viewLineThree: View, bagView: View) {
        // All three are hidden first. An item other than 0, 1 or 2 leaves none shown.
        viewlineOne.visibility =View.INVISIBLE
        viewLineTwo.visibility =View.INVISIBLE
        viewLineThree.visibility =View.INVISIBLE
        if(item==getInt_ZREO()){
            viewlineOne.visibility =View.VISIBLE
        }else if(item==getInt_ONE()){
            viewLineTwo.visibility =View.VISIBLE
        }else if(item==getInt_TWO()){
            viewLineThree.visibility =View.VISIBLE
        }
    }

    fun setBannerWH(urlstr: String, relayout_banner: View) {
        val params = relayout_banner.layoutParams as LinearLayout.LayoutParams
        params.width = ScreenLengthUtils.getScreenWidth(activity)-2
        // width*375/375 equals width, so the banner is square. On a 1080 screen it comes out 1078
        // by 1078.
        var hight = (params.width*375/375)
        params.height = hight
        relayout_banner.layoutParams = params

    }
    class textCountDownTime(talTime: Long, var tv_hour: TextView,
                            var tv_minute: TextView, var tv_second: TextView,
                            var isThree:Boolean,var tvOne: TextView, var decStr: String):
            CountDownTimer(talTime,1000){
        var strUtil:StringUtils = StringUtils()//倒计时的类
        override fun onFinish() {
            // isThree picks separate hour, minute and second fields. Otherwise the time goes into
            // tvOne as one string.
            if (isThree){
                tv_hour.text="00"
                tv_minute.text="00"
                tv_second.text="00"
            }else{
                tvOne.text="00:00:00"
            }
        }
        override fun onTick(millisUntilFinished: Long) {
            if (isThree){
                strUtil.setTimetv(millisUntilFinished,tv_hour,tv_minute,tv_second)
            }else{
                strUtil.setTimetv(millisUntilFinished,tvOne,decStr)
            }
        }
    }
}
