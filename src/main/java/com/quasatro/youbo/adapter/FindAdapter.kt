/*
 * Binds feed entries into list rows (author avatar, name, time, share count, title, content, and
 * either one image or video cover or a grid of images) and sends taps to goods details, video
 * playback or an image browser. convert fills each row, hands image layout to setListImage and
 * attaches listeners, and clikGoods opens the goods detail page only when the entry carries goods.
 * Tapping the share-money text stores that row's holder and layout position in clikhelder and
 * clikItem. onMsgResult later reads both to raise that row's share count. Single-image sizes
 * derive from measuringWidth, which stays 600 until setWith supplies the screen width.
 */
package com.quasatro.youbo.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FindBean
import com.quasatro.youbo.presenter.ShareContPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.tool.VidoImageUtil
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemView

/**
 * Implementing IReturnItemView lets the adapter pass itself to ShareContPresenter and receive
 * results through onMsgResult.
 */
class FindAdapter(var activity: Activity) : BaseQuickAdapter<FindBean.Info, MyBaseViewHolder>( R.layout.item_find), IReturnItemView, ConstantIntUtils, ConstantStringUtils  {
    var baseShareHelper: ShareInfoHelper? = null
    var clikhelder: MyBaseViewHolder? = null
    var presenter: ShareContPresenter? = null
    var options:RequestOptions?=null
    var optionsgoods:RequestOptions?=null
    /**
     * Base width for the single-image layout, which is given two thirds of it.
     */
    var measuringWidth = 0

    init {
        presenter = ShareContPresenter(this, activity)
        // Avatars get a 360-pixel corner radius, and the grey default head shows while loading and
        // on error.
        options= RequestOptions.bitmapTransform(RoundedCorners(360))
        options!!.error(R.mipmap.head_default_grey)
        options!!.placeholder(R.mipmap.head_default_grey)
        optionsgoods= RequestOptions()
        optionsgoods!!.error(R.mipmap.goods_null_img)
        optionsgoods!!.placeholder(R.mipmap.goods_null_img)
        measuringWidth = 600
    }
    //传递参数   屏幕宽度
    fun setWith(with:Int){
        // A 1080-pixel screen gives 950 here, so a square single image becomes 633 pixels per
        // side.
        measuringWidth = with - 130
    }
    @SuppressLint("CheckResult")
    override fun convert(helper: MyBaseViewHolder, item: FindBean.Info) {
        Glide.with(mContext).load(item.writer_head_img).apply(options!!).into(helper.getView<ImageView>(R.id.image_head))
        helper.setText(R.id.txt_username, item.writer_name)
                .setText(R.id.txt_addtime, item.create_time)
                .setText(R.id.txt_share_no,"${item.share_num}人已分享")
        // The share-money text is only set when baseUserType is true, and it is empty when the
        // entry has no goods.
        if (UrlUtil.baseUserType){
            helper.setText(R.id.txt_share_money, if (item.goods != null) "赚${item.goods.split_money}" else "")
        }
        //内容信息
        var textTile = helper.getView(R.id.txt_title)as TextView
        var textContent = helper.getView(R.id.txt_content)as TextView
        // An empty title or content leaves the TextView's current text as it is.
        if (!StringUtils.isEmpty(item.title)){
            textTile.text = item.title
        }
        if (!StringUtils.isEmpty(item.content)){
            textContent.text = item.content
        }
        //复制
        textTile.setOnLongClickListener {            if (!StringUtils.isEmpty(textTile.text.toString())){
                helper.copeInfo(mContext,textTile.text.toString())
                ToastCommonUtils.showCommonToast(mContext, "标题复制成功")
            }
            true
        }
        textContent.setOnLongClickListener {            if (!StringUtils.isEmpty(textContent.text.toString())){
                helper.copeInfo(mContext,textContent.text.toString())
                ToastCommonUtils.showCommonToast(mContext, "内容复制成功")
            }
            true
        }
       //点击进入详情
        textTile.setOnClickListener { clikGoods(item) }
        textContent.setOnClickListener { clikGoods(item) }
        //图片信息
        setListImage(helper, item)
        //分享，记录点击的条目以便回调时更新分享数
        helper.getView<TextView>(R.id.txt_share_money)!!.setOnClickListener {
            // Only the most recently tapped row is kept, and onMsgResult updates that row whatever
            // result arrives later.
            clikhelder = helper
            clikItem = helper.layoutPosition
        }
    }

    fun clikGoods(bean:FindBean.Info){
        if (bean.goods == null){
            return
        }
        val intent = Intent(activity,GoodsDetailInfoActivity::class.java)
        intent.putExtra(STR_GOODS_ID,bean.goods.goods_id)
        mContext.startActivity(intent)
    }
    /**
     * 封装图片
     */
    fun setListImage(holder:MyBaseViewHolder,item:FindBean.Info){
        //图片   设置图片不同处理方式
        if (item.img != null && item.img.isNotEmpty()){
            // Exactly one image uses the sized single layout, and two or more use MultiImageView.
            val multiImageView = holder!!.getView<MultiImageView>(R.id.iv_multi)
            val layoutSingle = holder!!.getView<RelativeLayout>(R.id.relayout_sigle)
            val ivSingle = holder!!.getView<ImageView>(R.id.image_single)
            val ivVideoPlay = holder!!.getView<ImageView>(R.id.iv_video_play)
            if (item.img.size == int_ONE) {
                multiImageView.visibility = View.GONE
                layoutSingle.visibility = View.VISIBLE
                ivSingle.visibility = View.VISIBLE
                if (!StringUtils.isEmpty(item.img[int_ZREO])) {
                    Glide.with(mContext).asBitmap().load(item.img[int_ZREO]).into(ivSingle)
                }
                val width: Int
                // imgsize[0] holds the first image's width and height as strings, and an empty
                // string counts as 0.
                val widthStr = item.imgsize[int_ZREO][int_ZREO] as String
                width = if (!StringUtils.isEmpty(widthStr)) {
                    item.imgsize[int_ZREO][int_ZREO].toInt()
                } else {
                    0
                }
                val height: Int
                val heightStr = item.imgsize[int_ZREO][int_ONE] as String
                height = if (!StringUtils.isEmpty(heightStr)) {
                    item.imgsize[int_ZREO][int_ONE].toInt()
                } else {
                    0
                }
                // When both sizes are unknown, the image is shown as a square of two thirds of
                // measuringWidth.
                if (width == int_ZREO && height == int_ZREO) {
                    val params = ivSingle.layoutParams as RelativeLayout.LayoutParams
                    params.height = (measuringWidth * 2.0 / 3).toInt()
                    params.width = (measuringWidth * 2.0 / 3).toInt()
                    ivSingle.layoutParams = params
                } else {
                    // A landscape image fixes the width and scales the height: base 600 gives 400,
                    // so an 800x400 image becomes 400x200. A portrait image fixes the height at
                    // 400, so 300x600 becomes 200x400.
                    if (width > height) {
                        val params = ivSingle.layoutParams as RelativeLayout.LayoutParams
                        params.width = (measuringWidth * 2.0 / 3).toInt()
                        params.height = params.width * height / width
                        ivSingle.layoutParams = params
                    } else if (width == height) {
                        val params = ivSingle.layoutParams as RelativeLayout.LayoutParams
                        params.height = (measuringWidth * 2.0 / 3).toInt()
                        params.width = (measuringWidth * 2.0 / 3).toInt()
                        ivSingle.layoutParams = params
                    } else {
                        val params = ivSingle.layoutParams as RelativeLayout.LayoutParams
                        params.height = (measuringWidth * 2.0 / 3).toInt()
                        params.width = params.height * width / height
                        ivSingle.layoutParams = params
                    }
                }
                //处理视频信息
                if (item.video_url != null){
                    if (!StringUtils.isEmpty(item.video_url)){
                        ivVideoPlay.visibility = View.VISIBLE
                    }else{
                        ivVideoPlay.visibility = View.GONE
                    }
                }else{
                    ivVideoPlay.visibility = View.GONE
                }
                //视频播放或查看大图
                layoutSingle.setOnClickListener {
                    // A non-empty video_url starts playback. A null or empty video_url opens the
                    // image browser.
                    if (!StringUtils.isEmpty(item.video_url)){
                        if (!StringUtils.isEmpty(item.video_url)){
                            val intent = Intent(mContext, VideoActivity::class.java)
                            intent.putExtra(STR_VIDEOURL,item.video_url)
                            intent.putExtra(STR_VIDEOIMAGEURL,item.img[int_ZREO])
                            VidoImageUtil.ShowVidoImageMove(activity, intent, layoutSingle)
                        }
                    }else{
                        // Every bounds entry comes from the single ImageView, one per image, and
                        // the browser opens at index 0.
                        val bounds = ArrayList<Rect>()
                        for (k in item.img) {
                            val rect = JMatrixUtil.getDrawableBoundsInView(ivSingle)
                            bounds.add(rect)
                        }
                        JBrowseImgActivity.start(activity, item.img, 0, bounds)
                    }
                }
            } else {
                multiImageView.visibility = View.VISIBLE
                layoutSingle.visibility = View.GONE
                multiImageView.setList(item.img)
                // Each grid child supplies its own bounds, and the browser opens at the tapped
                // index i.
                multiImageView.setOnItemClickListener { view, i, list ->
                    val bounds = ArrayList<Rect>()
                    for (k in multiImageView.viewList) {
                        val rect = JMatrixUtil.getDrawableBoundsInView(k as ImageView)
                        bounds.add(rect)
                    }
                    JBrowseImgActivity.start(activity, item.img, i, bounds)
                }
            }
        } else {
            // Entries without images hide both the grid and the single-image layout.
            holder.getView<MultiImageView>(R.id.iv_multi).visibility = View.GONE
            holder.getView<RelativeLayout>(R.id.relayout_sigle).visibility = View.GONE
        }
    }
    //记录点击的位置
    var clikItem = int_ZREO

    //接口回调
    override fun onMsgResult(item: Int, result: String) {
        // Only result code 0 is handled, as a completed share.
        if (item==int_ZREO){
        //分享
            val posi = clikItem - headerLayoutCount
            if (posi<int_ZREO){
                return
            }
            if (!StringUtils.isEmpty(data[posi].share_num)){
                // A non-empty share_num is parsed and raised by one, and an empty value becomes
                // "1".
                data[posi].share_num = (data[posi].share_num.toInt()+int_ONE).toString()
            }else{
                data[posi].share_num = int_ONE.toString()
            }
            // Only the stored holder's text is changed. No adapter notify is issued, so the row is
            // not rebound.
            clikhelder!!.getView<TextView>(R.id.txt_share_no).text =
                    "${data[posi].share_num}人已分享"
        }
    }
}
