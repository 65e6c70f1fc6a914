/*
 * Extends the BaseViewHolder of the adapter library with helpers for binding list rows: text with
 * an optional strike-through, Glide image loads with per-type placeholders, countdown and
 * timestamp formatting, and material posts. setMaterialImage picks the single-image, multi-image
 * or video-cover layout. For the single-image and video cases it calls setOntPic, which sizes the
 * image view from the first recorded image size and attaches a click that opens VideoActivity or
 * JBrowseImgActivity. Each holder instance has its own strUtil and formatter.
 */
package com.quasatro.youbo.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.Material
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.VidoImageUtil
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil

import java.text.SimpleDateFormat
import java.util.Date

class MyBaseViewHolder(view: View) : BaseViewHolder(view),ConstantStringUtils {

    var strUtil = StringUtils()
    /**
     * The pattern has no year and uses the default time zone, so a time on 5 March at 14:07
     * formats as "03-05 14:07".
     */
    val formatter = SimpleDateFormat("MM-dd HH:mm")

    /**
     * 复制内容
     */
    fun copeInfo(context:Context,info:String){
        // Empty info is skipped, so the clipboard keeps its previous content.
        if (!strUtil.isEmpty(info)) {
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = info
        }
    }


    fun setText(viewId:Int,textStr:String,isSetCenterLine:Boolean){
        // An empty string returns before touching the view, so a recycled row keeps the text and
        // strike-through from its earlier binding.
        if (textStr.isEmpty()){
            return
        }
        val view = getView<TextView>(viewId)
        // Only the strike-through flag follows isSetCenterLine; the other paint flags are kept.
        view.paint.flags = if (isSetCenterLine) view.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中间线
                else view.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        view.paint.isAntiAlias = true //去锯齿
        view.text  = textStr
    }

    /**
     * textStr is a prefix placed before text, but only text is checked for emptiness; text "12"
     * with textStr "￥" shows "￥12".
     */
    fun setText(viewId: Int,text:String,textStr:String){
        if (text.isEmpty()){
            return
        }
        val view = getView<TextView>(viewId)
        view.text = textStr+text
    }

    fun setImage(imgViewId: Int,imgId: Int) {
        val view = getView<ImageView>(imgViewId)
        view.setImageResource(imgId)
    }

    /**
     * 设置图片
     */
    fun setImage(imgViewId: Int,imgUrl:String,context: Context){
        // An empty URL skips the load, so the view keeps whatever image it last had.
        if (imgUrl.isEmpty()){
            return
        }
        val view = getView<ImageView>(imgViewId)
        Glide.with(context).load(imgUrl).into(view)
    }

    /**
     * 设置图片：设置圆形
     */
    fun setImageCircleCrop(imgViewId: Int,imgUrl:String,context: Context){
        if (imgUrl.isEmpty()){
            return
        }
        val view = getView<ImageView>(imgViewId)
        Glide.with(context).load(imgUrl).apply(RequestOptions.circleCropTransform()).into(view)
    }

    /**
     * type picks the placeholder, which is also shown on load error: 1 banner, 3 large home goods,
     * 7 default head, and 2 or any other value the goods image.
     */
    fun setImage(imgViewId: Int,imgUrl:String,context: Context,type:Int){
        if (imgUrl.isEmpty()){
            return
        }

        val view = getView<ImageView>(imgViewId)

        //设置占位符
        val options = RequestOptions()
        when(type){
            2 -> {
                options.placeholder(R.mipmap.goods_null_img)
                options.error(R.mipmap.goods_null_img)
            }

            1 -> {
                options.placeholder(R.mipmap.banner_null_img)
                options.error(R.mipmap.banner_null_img)
            }

            7 -> {
                options.placeholder(R.mipmap.head_default)
                options.error(R.mipmap.head_default)
            }

            3 -> {
                options.placeholder(R.mipmap.good_home_big_null_img)
                options.error(R.mipmap.good_home_big_null_img)
            }

            else -> {
                options.placeholder(R.mipmap.goods_null_img)
                options.error(R.mipmap.goods_null_img)
            }
        }

        Glide.with(context).load(imgUrl).apply(options).into(view)
    }

   fun getColorMain(context: Context):Int{
        return  ContextCompat.getColor(context, R.color.color_f00a0a)
    }

    fun getColortext_SIX(context: Context):Int{
        return  ContextCompat.getColor(context, R.color.color_f3)
    }

    /*
     * 剩余时间显示
     */
    fun getTime(startTime: Long, overTime: Long):String{////剩余的秒数
        // Both arguments are in seconds. Hours are not wrapped at a day, so startTime 0 and
        // overTime 3725 give "1时2分5秒", and 90000 seconds give "25时0分0秒". Returns "" unless
        // overTime is later.
        if (overTime > startTime) {
            var s =  overTime - startTime
            val minutes = s % 3600 / 60
            val hour = s / 3600
            val second = s % 60
            return hour.toString() + "时" + minutes + "分" + second + "秒"
        }

        return ""
    }

    @SuppressLint("SimpleDateFormat")
    fun getTimeData(time: Long):String{//毫秒   时间戳
       // time is in milliseconds and goes through the shared formatter.
       return formatter.format(Date(time))
    }

    fun getHour(time: Long):String{//秒
        // The hour is taken within a day, so 90000 seconds gives 90000 % 86400 = 3600, then "1".
        return (time % 86400 / 3600).toString()
    }

    fun getMinute(time: Long):String{//秒
        // For 3725 seconds this gives 3725 % 3600 / 60 = "2".
        return (time % 3600 / 60).toString()
    }

    fun getSecond(time: Long):String{//秒
        // For 3725 seconds this gives "5".
        return (time % 60).toString()
    }

    /**
     * TextVIew设置左图标
     */
    fun getDrawableLeft(context:Context,textView: TextView,imgViewId: Int){
        val drawable = ContextCompat.getDrawable(
                context,
                imgViewId)

        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        textView.setCompoundDrawables(drawable,null,null,null)
    }

    fun setMateralShare(context: Context, tvSplit: TextView, split_money: String) {
        if (strUtil.isEmpty(split_money)) return
        // split_money must parse as a Double, otherwise valueOf throws NumberFormatException. When
        // the user-type flag is off or the amount is not positive, the view is left unchanged.
        if (UrlUtil.baseUserType && java.lang.Double.valueOf(split_money) > 0) {
            tvSplit.text = "赚"
            // toString() keeps only the characters of the formatted price, so any spans it carried
            // are not shown.
            tvSplit.append(strUtil.changNewPricesize("￥" + split_money).toString())
            tvSplit.background = ContextCompat.getDrawable(context,R.drawable.bg_goods_info_share_btn)
        }
    }


    /**
     * 设置动态及视频的图片
     */
    fun setMaterialImage(context: Activity, materItem: Material, iv_material_multiimage: MultiImageView, image_single: ImageView, iv_video_play: ImageView, relayout_sigle: RelativeLayout, measuringWidth:Int){

        if (strUtil.isEmpty(materItem.video_url)) {
            // Exactly one image uses the single view. Zero or several images go to the multi-image
            // grid.
            if (materItem.material_img.size == 1) {
                image_single.visibility = View.VISIBLE
                relayout_sigle.visibility = View.VISIBLE
                setOntPic(context, materItem, image_single, measuringWidth,null)
                Glide.with(context).asBitmap().load(materItem.material_img[0]).into(image_single)
            } else {
                iv_material_multiimage.visibility = View.VISIBLE
                iv_material_multiimage.setList(materItem.material_img)
                iv_material_multiimage.setOnItemClickListener(MultiImageView.OnItemClickListener { view, i, list ->
                        val location = ArrayList<Rect>()
                        for (url in materItem.material_img)
                            location.add(JMatrixUtil.getDrawableBoundsInView(view as ImageView))

                        JBrowseImgActivity.start(context, materItem.material_img, i, location)
                })
            }
        } else {
            image_single.visibility = View.VISIBLE
            iv_video_play.visibility = View.VISIBLE
            relayout_sigle.visibility = View.VISIBLE
            // Passing video_url makes the single view's click open the player rather than the
            // image browser.
            setOntPic(context, materItem, image_single, measuringWidth,materItem.video_url)
            Glide.with(context).asBitmap().load(materItem.video_url_pic).into(image_single)
        }

    }

    fun setOntPic(context: Activity, materItem: Material, image_single: ImageView, measuringWidth:Int, videoUrl: String?) {

        // material_imgsize's first entry is expected to be a list of at least [width, height].
        // Otherwise w and h stay 0 and the square case below applies.
        var w = 0
        var h = 0
        if (materItem.material_imgsize.size > 0)
        if ( (materItem.material_imgsize.get(0) as java.util.ArrayList<*> ).size >1){
            w = ((materItem.material_imgsize.get(0) as java.util.ArrayList<*> ).get(0) as Number).toInt()
            h = ((materItem.material_imgsize.get(0) as java.util.ArrayList<*> ).get(1) as Number).toInt()
        }
        if (w == 0 && h == 0) {
            val lp3 = image_single.layoutParams as RelativeLayout.LayoutParams
            // With no size known, the view is a square two thirds of measuringWidth; 900 gives 600
            // by 600.
            lp3.width = (measuringWidth * 2 / 3.0).toInt()
            lp3.height = lp3.width
            image_single.layoutParams = lp3
        } else if (w > h) {
            val lp1 = image_single.layoutParams as RelativeLayout.LayoutParams
            lp1.width = (measuringWidth * 2 / 3.0).toInt()
            // For landscape, width is fixed and height keeps the ratio: measuringWidth 900, w
            // 1200, h 800 gives 600 by 400.
            lp1.height = h * lp1.width / w
            image_single.layoutParams = lp1
        } else if (w == h) {
            val lp2 = image_single.layoutParams as RelativeLayout.LayoutParams
            lp2.width = (measuringWidth * 2 / 3.0).toInt()
            lp2.height = lp2.width
            image_single.layoutParams = lp2
        } else {
            val lp0 = image_single.layoutParams as RelativeLayout.LayoutParams
            // For portrait, height is fixed and width follows the ratio: measuringWidth 900, w
            // 600, h 900 gives 400 by 600.
            lp0.height = (measuringWidth * 2 / 3.0).toInt()
            lp0.width = w * lp0.height / h
            image_single.layoutParams = lp0

        }

        // The listener replaces any earlier one on this view, so a recycled row acts only on the
        // current materItem.
        image_single.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!strUtil.isEmpty(videoUrl)) {
                    val intent = Intent(context, VideoActivity::class.java)
                    // The intent carries video_url and video_url_pic from materItem, not the
                    // videoUrl argument. That argument only selects this branch.
                    intent.putExtra(STR_VIDEOURL, materItem.video_url)
                    intent.putExtra(STR_VIDEOIMAGEURL, materItem.video_url_pic)
                    VidoImageUtil.ShowVidoImageMove(context, intent, image_single)
                } else {
                    // Images open in the browser starting at index 0, with every bound taken from
                    // image_single.
                    if (materItem.material_img.size > 0) {
                        val location = ArrayList<Rect>()
                        for (url in materItem.material_img)
                            location.add(JMatrixUtil.getDrawableBoundsInView(image_single))
                        JBrowseImgActivity.start(context,materItem.material_img, 0,location)
                    }
                }
            }
        })
    }
}
