package com.quasatro.youbo.utils.tool

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.model.BannerAd
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.model.Material
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil
import com.stx.xhb.xbanner.XBanner

class GoodsInfoUtil(val activity: Activity) : ConstantIntUtils, ConstantStringUtils {

    private var measuringWidth: Int = 0
    lateinit var strUtil: StringUtils
    lateinit var itemBean: GoodsInfoNewBean.Data
    // 商品信息控件
    lateinit var view_line_five: View
    lateinit var xbanner_goodsinfo: XBanner
    // 素材介绍控件
    lateinit var layout_material: LinearLayout
    lateinit var tv_material_name: TextView
    lateinit var iv_material_user: ImageView
    lateinit var tv_material_time: TextView
    lateinit var tv_material_split: TextView
    lateinit var tv_material_content: TextView
    lateinit var iv_material_multiimage: MultiImageView
    lateinit var relayout_sigle: RelativeLayout
    lateinit var iv_video_play: ImageView
    lateinit var image_single: ImageView
    lateinit var view_line_seven: View
    lateinit var tv_sales_progressbar: TextView
    lateinit var progress_sales: ProgressBar

    /**
    销售进度单品展示
     */
    private fun setProgress(special_buy_status: GoodsInfoNewBean.SpecialBuyStatus) {
        if (special_buy_status.total_count.toInt() != getInt_ZREO() &&
                (special_buy_status.total_count.toInt() - special_buy_status.sale_count.toInt()) > getInt_ZREO()
        ) {
            tv_sales_progressbar.text = "仅剩" + (special_buy_status.total_count.toInt() - special_buy_status.sale_count.toInt()) + "件"
            // Percentage of stock sold, truncated. For example, 30 sold of 40 gives 75.
            progress_sales.progress = (special_buy_status.sale_count.toInt().toDouble() * 1.0 / special_buy_status.total_count.toInt().toDouble() * 100).toInt()
            // Below 80 the remaining count shows in red. From 80 up, the text becomes "即将售罄" in
            // white.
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
        if (UrlUtil.getBaseUserType() && !strUtil.isEmpty(materItem.split_money) && java.lang.Double.parseDouble(materItem.split_money) > 0) {
            tv_material_split.text = "赚"
            tv_material_split.append(strUtil.changNewPricesize("￥" + materItem.split_money))
            tv_material_split.background = ContextCompat.getDrawable(activity, R.drawable.bg_goods_info_share_btn)
        }
        //  设置用户姓名，设置用户头像：
        val userinfo = materItem.user_info
        if (userinfo != null) {
            if (!strUtil.isEmpty(userinfo.headimg)) {
                // Glide is not started for an activity that is already destroyed.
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
            if (materItem.material_img.size == getInt_ONE()) {
                image_single.visibility = View.VISIBLE
                relayout_sigle.visibility = View.VISIBLE
                setOntPic(materItem)
                val url = materItem.material_img.get(getInt_ZREO()) as String
                Glide.with(activity).load(url).into(image_single)
            } else {
                iv_material_multiimage.visibility = View.VISIBLE
                iv_material_multiimage.list = materItem.material_img
                iv_material_multiimage.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        val rectList = java.util.ArrayList<Rect>()
                        // One rect per image, each being the bounds of the tapped view.
                        for (i in materItem.material_img) {
                            rectList.add(JMatrixUtil.getDrawableBoundsInView(view as ImageView))
                        }
                        JBrowseImgActivity.start(activity, materItem.material_img, position, rectList)
                    }
                })
            }
        }
    }

    fun getMeasuringWidth(): Int {
        return measuringWidth
    }

    fun setMeasuringWidth(t_measuringWidth: Int) {
        measuringWidth = t_measuringWidth
    }

    // 按素材图片尺寸计算单图的宽高，并设置点击预览
    fun setOntPic(materItem: Material) {
        var height = 0
        var width = 0
        // In the first entry of material_imgsize, index 0 is read as height and index 1 as width.
        // Anything shorter leaves both at 0.
        if (materItem.material_imgsize.size > getInt_ZREO() && (materItem.material_imgsize.get(getInt_ZREO()) as ArrayList<*>).size > getInt_ONE()) {
            height = (materItem.material_imgsize.get(getInt_ZREO()) as ArrayList<*>).get(getInt_ZREO()) as Int
            width = (materItem.material_imgsize.get(getInt_ZREO()) as ArrayList<*>).get(getInt_ONE()) as Int
        }
        if (height == getInt_ZREO() && width == getInt_ZREO()) {
            val params = image_single.layoutParams as RelativeLayout.LayoutParams
            // With no size data, a square two thirds of measuringWidth is used.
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
        image_single.setOnClickListener {
            if (!strUtil.isEmpty(materItem.video_url)) {
                val intent = Intent(activity, VideoActivity::class.java)
                intent.putExtra(getSTR_VIDEOURL(), materItem.video_url)
                intent.putExtra(getSTR_VIDEOIMAGEURL(), materItem.video_url_pic)
                VidoImageUtil.ShowVidoImageMove(activity, intent, image_single)
            }else{
                if (materItem.material_img.size> getInt_ZREO()){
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
     * Clicks index itemBean.mid_banner by position, so it must hold the same banners, in the same
     * order, passed to setCenterBanser. The activity must be a BaseActivity.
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
        xbanner_goodsinfo!!.setOnItemClickListener(object :XBanner.OnItemClickListener{
            override fun onItemClick(
                banner: XBanner?,
                model: Any?,
                view: View?,
                position: Int
            ) {
                (activity as BaseActivity).setChooseClass(itemBean.mid_banner.get(position) as BannerAd)
            }

        })
    }

    /**
     * 中间banner条
     */
    fun setCenterBanser(bannerArry: ArrayList<BannerAd>) {
        val imageUrls = java.util.ArrayList<String>()
        for (item in bannerArry) {
            // A null ad_code throws here.
            imageUrls.add(item.ad_code!!)
        }
        // An empty list hides the banner and its divider line.
        if (imageUrls.size > getInt_ZREO()) {
            view_line_five.visibility = View.VISIBLE
            xbanner_goodsinfo.visibility = View.VISIBLE
            setBanner(imageUrls.get(getInt_ZREO()))
            xbanner_goodsinfo.setData(imageUrls, null)
        } else {
            view_line_five.visibility = View.GONE
            xbanner_goodsinfo.visibility = View.GONE
        }
    }
}
