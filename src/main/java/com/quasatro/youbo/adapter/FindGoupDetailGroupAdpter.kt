/*
 * Binds each GroupDetailBean.Data row into the item_find layout: writer avatar, name, time and
 * share count, an optional title and content, and either one sized image (with an optional video
 * play button) or a multi-image grid. Taps on the title or content open the goods detail screen,
 * and long-presses copy the text. Image taps open either the video screen or the image browser.
 * Tapping the share-money text opens a share helper; its success callback records the row's holder
 * and data index and sends a share request through ShareContPresenter. The presenter's answer
 * arrives in onMsgResult, which adds one to that row's share count.
 */
package com.quasatro.youbo.adapter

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
import com.quasatro.youbo.model.GroupDetailBean
import com.quasatro.youbo.presenter.ShareContPresenter
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.VidoImageUtil
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.utils.view.viewutil.ShareInfoMineHelper
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnItemView

import java.util.ArrayList
import java.util.HashMap

/**
 * Implementing IReturnItemView lets the presenter report results back to onMsgResult; the constant
 * interfaces supply int_ZREO, int_ONE and the STR_ keys used below.
 */
public class FindGoupDetailGroupAdpter(activity: Activity) :
        BaseQuickAdapter<GroupDetailBean.Data, MyBaseViewHolder>(R.layout.item_find),
        View.OnClickListener, IReturnItemView, ConstantIntUtils, ConstantStringUtils {
    var activity = activity
    /**
     * Created in init with this adapter as its result view, so every request it sends is answered
     * through onMsgResult.
     */
    var presenter: ShareContPresenter? = null
    var options: RequestOptions? = null
    var optionsgoods: RequestOptions? = null
    /**
     * Pixel width that sizes the single-image box as two thirds of it; it stays 600 until setWith
     * is called, which gives a 400 pixel box.
     */
    var measuringWidth: Int = 0
    /**
     * Holds the view holder of the row whose share last succeeded, so onMsgResult can update that
     * row's text directly. With clikItem it keeps only one row, so a newer share replaces the
     * earlier one.
     */
    var clikhelder: MyBaseViewHolder? = null
    var baseShare: ShareInfoHelper? = null

    init {
        presenter = ShareContPresenter(this, this.activity)
        //圆角处理
        options = RequestOptions.bitmapTransform(RoundedCorners(360))
        options!!.error(R.mipmap.head_default_grey)
        options!!.placeholder(R.mipmap.head_default_grey)

        optionsgoods = RequestOptions()
        optionsgoods!!.error(R.mipmap.goods_null_img)
        optionsgoods!!.placeholder(R.mipmap.goods_null_img)
        measuringWidth = 600
    }

    /**
     * Index into data, not an adapter position, of the row last shared; set in setShare's callback
     * and read in onMsgResult.
     */
    var clikItem = int_ZREO

    /**
     * Every listener is set again on each bind because holders are recycled, and each one captures
     * the item of the current bind.
     */
    override fun convert(helper: MyBaseViewHolder, item: GroupDetailBean.Data) {
        //用户头像
        Glide.with(mContext).load(item.writer_head_img).apply(options!!)
                .into(helper.getView(R.id.img_head))
        //用户名
        helper.setText(R.id.txt_username, item.writer_name)
                //时间
                .setText(R.id.txt_addtime, item.create_time)
                .setText(R.id.txt_share_money, "")
                .setText(R.id.txt_share_no, "${item.share_num}人已分享")
        //标题
        val titleView = helper.getView<TextView>(R.id.txt_title)
        //根据有没有内容决定是否显示
        if (!StringUtils.isEmpty(item.title)) {
            titleView.text = item.title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        val contentTextView = helper.getView<TextView>(R.id.txt_content)
        //根据有没有内容决定是否显示
        if (!StringUtils.isEmpty(item.content)) {
            contentTextView.text = item.content
            contentTextView.visibility = View.VISIBLE
        } else {
            contentTextView.visibility = View.GONE
        }
        //标题复制
        titleView.setOnLongClickListener(object : View.OnLongClickListener {
            // Returning true consumes the long-press, so the click listener set below does not
            // also fire and open the goods screen.
            override fun onLongClick(p0: View?): Boolean {
                // Reads the text from the view rather than from item, so a hidden title with old
                // text from a recycled row can still be copied.
                if (!StringUtils.isEmpty(titleView.text.toString())) {
                    helper.copeInfo(mContext, titleView.text.toString())
                    ToastCommonUtils.showCommonToast(mContext, "标题复制成功")
                }
                return true
            }
        })
        //内容复制
        contentTextView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(p0: View?): Boolean {
                if (!StringUtils.isEmpty(contentTextView.text.toString())) {
                    helper.copeInfo(mContext, contentTextView.text.toString())
                    ToastCommonUtils.showCommonToast(mContext, "内容复制成功")
                }
                return true
            }
        })
        titleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Short taps on either text view go to the goods detail screen.
                clikGoods(item)
            }
        })
        contentTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clikGoods(item)
            }
        })

        //图片展示
        setListImage(helper, item)
        //分享事件
        helper.getView<TextView>(R.id.txt_share_money).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                setShare(helper.getView<TextView>(R.id.txt_share_money), item.img, item.video_url, item.information_id, item.share_num, helper, item.title)
            }
        })
    }

    //跳转商品详情
    fun clikGoods(bean: GroupDetailBean.Data) {
        // Rows without a goods object ignore the tap, and goods_id is only read after this check.
        if (bean.goods == null) {
            return
        }
        val intent = Intent(activity, GoodsDetailInfoActivity::class.java)
        intent.putExtra(STR_GOODS_ID, bean.goods!!.goods_id)
        mContext.startActivity(intent)
    }

    /**
     * Left empty; the row views use their own listeners set in convert.
     */
    override fun onClick(p0: View?) {

    }

    /**
     * Builds the share helper for the tapped view, passing the row's images and video. Nothing is
     * sent to the server until the helper calls onClik, and only that callback records the row and
     * posts the request.
     */
    fun setShare(view: View, imageArry: List<String>?, videoStr: String?, info_id: String, share_num: String, baseViewHolder: MyBaseViewHolder, content: String?) {
        val helper = ShareInfoMineHelper(activity, int_ZREO, view,
                "", "", false,
                imageArry, videoStr)
        helper.setShare()
        helper.setReturn(object : IClikView {
            override fun onClik() {
                //分享成功
                clikhelder = baseViewHolder
                // Subtracts header views to get the data index; for example, adapter position 3
                // with one header gives data[2].
                clikItem = baseViewHolder.adapterPosition - headerLayoutCount
                val map = HashMap<String, String>()
                map[STR_ACT] = STR_SHARE
                map[STR_INFO_ID] = info_id
                // Request code int_ZREO is the only code that onMsgResult acts on.
                presenter!!.doHttp(activity, map, int_ZREO)
            }
        })
    }

    //设置屏幕宽度
    fun setWith(with: Int) {
        // Example: a screen width of 1080 gives measuringWidth 950, so the single image box is 950
        // * 2 / 3 = 633 pixels.
        measuringWidth = with - 130;
    }

    //设置图片列表
    fun setListImage(holder: MyBaseViewHolder, item: GroupDetailBean.Data) {
        // Rows with a null or empty image list hide both image views and return here.
        if (item.img == null || item.img!!.isEmpty()) {
            holder.getView<MultiImageView>(R.id.iv_multi).visibility = View.GONE
            holder.getView<RelativeLayout>(R.id.relayout_sigle).visibility = View.GONE
            return
        }
        var multiImageView = holder.getView<MultiImageView>(R.id.iv_multi)
        var layout = holder.getView<RelativeLayout>(R.id.relayout_sigle)
        var imageView = holder.getView<ImageView>(R.id.image_single)
        //加了播放按钮
        var buttton = holder.getView<ImageView>(R.id.iv_video_play)
        // Exactly one image uses the single-image layout sized from imgsize. Two or more images go
        // to the grid in the else branch.
        if (item.img!!.size == int_ONE) {
            multiImageView.visibility = View.GONE
            layout.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE
            //glide加载
            if (!StringUtils.isEmpty(item.img[int_ZREO]))
                Glide.with(mContext).asBitmap().load(item.img[int_ZREO]).into(imageView)
            //进行重新设置
            val array = item.imgsize[int_ZREO] as List<String>
            val w = if (!StringUtils.isEmpty(array[int_ZREO])) Integer.parseInt(array[int_ZREO]) else 0
            val h = if (!StringUtils.isEmpty(array[int_ONE])) Integer.parseInt(array[int_ONE]) else 0
            // When both sizes are 0, the image gets a square box of two thirds of measuringWidth.
            if (w == int_ZREO && h == int_ZREO) {
                //没有获取到宽高,默认使用宽度的2/3
                var layoutParam = imageView.layoutParams as RelativeLayout.LayoutParams
                layoutParam.height = (measuringWidth * 2 / 3).toInt()
                layoutParam.width = (measuringWidth * 2 / 3).toInt()
                imageView.layoutParams = layoutParam
            } else if (w > h) {
                //横屏幕,宽度取2/3,高度按比例缩放
                var layoutParam = imageView.layoutParams as RelativeLayout.LayoutParams
                layoutParam.width = (measuringWidth * 2 / 3).toInt()
                // Multiplying before dividing keeps the integer result accurate: with
                // measuringWidth 600 and a 1200x800 image, the width is 400 and the height is 800
                // * 400 / 1200 = 266.
                layoutParam.height = h * layoutParam.width / w
                imageView.layoutParams = layoutParam
            } else if (w == h) {
                //正方形,高度和宽度一样
                var layoutParam = imageView.layoutParams as RelativeLayout.LayoutParams
                layoutParam.height = (measuringWidth * 2 / 3).toInt()
                layoutParam.width = (measuringWidth * 2 / 3).toInt()
                imageView.layoutParams = layoutParam
            } else {
                //竖屏幕,高度取2/3,宽度需要进行缩放
                var layoutParam = imageView.layoutParams as RelativeLayout.LayoutParams
                layoutParam.height = (measuringWidth * 2 / 3).toInt()
                // Example: with measuringWidth 600 and a 600x900 image, the height is 400 and the
                // width is 400 * 600 / 900 = 266.
                layoutParam.width = layoutParam.height * w / h
                imageView.layoutParams = layoutParam
            }
            //是否显示视频
            if (item.video_url != null) {
                if (!StringUtils.isEmpty(item.video_url)) {
                    buttton.visibility = View.VISIBLE
                } else {
                    buttton.visibility = View.GONE
                }
            } else {
                buttton.visibility = View.GONE
            }
            //点击播放视频或查看大图
            layout.setOnClickListener {
                // A non-empty video_url starts playback. A null or empty video_url opens the image
                // browser.
                if (!StringUtils.isEmpty(item.video_url)) {
                    if (!StringUtils.isEmpty(item.video_url)) {
                        //videoview操作
                        val intentVideo = Intent(mContext, VideoActivity::class.java)
                        intentVideo.putExtra(STR_VIDEOURL, item.video_url)
                        intentVideo.putExtra(STR_VIDEOIMAGEURL, item.img[int_ZREO])
                        //调用动画跳转
                        VidoImageUtil.ShowVidoImageMove(activity, intentVideo, layout)
                    }
                } else {
                    // Builds one Rect per image url, each taken from the single imageView's
                    // drawable bounds, and opens the browser at index 0.
                    val locationBeans = ArrayList<Rect>() //每个item 完全显示的rect
                    for (url in item.img) {
                        val bounds = JMatrixUtil.getDrawableBoundsInView(imageView)
                        locationBeans.add(bounds)
                    }
                    //一个item的,单独处理
                    JBrowseImgActivity.start(
                            activity,
                            item.img, 0, locationBeans
                    )
                }


            }
        } else {
            // The grid is shown and the single layout hidden, so a recycled row never shows both.
            multiImageView.visibility = View.VISIBLE
            layout.visibility = View.GONE
            multiImageView.setList(item.img!!)
            multiImageView.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int, mList: MutableList<String>?) {
                    // Every Rect comes from the tapped grid view's bounds, and the tapped position
                    // becomes the browser's start index.
                    val locationBeans = ArrayList<Rect>() //每个item 完全显示的rect
                    for (url in item.img) {
                        val bounds = JMatrixUtil
                                .getDrawableBoundsInView(view as ImageView)
                        locationBeans.add(bounds)
                    }
                    //其他多个图片的展示
                    JBrowseImgActivity.start(
                            activity,
                            item.img, position, locationBeans
                    )
                }

            })
        }
    }

    /**
     * Adds one to the stored row's share_num string, for example "5" becomes "6", and sets "1"
     * when it is empty. The count view on the stored holder is then updated directly instead of
     * rebinding the row.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            //分享成功
            if (!StringUtils.isEmpty(data[clikItem].share_num)) {
                data[clikItem].share_num = (Integer.parseInt(data[clikItem].share_num) + int_ONE).toString()
            } else {
                data[clikItem].share_num = int_ONE.toString()
            }
            // clikhelder is set in the share callback before the request is sent, so it is
            // non-null when this result arrives after a share.
            val txt = clikhelder!!.getView<TextView>(R.id.txt_share_no)
            txt.setText("${data[clikItem].share_num}人已分享")
        }
    }
}
