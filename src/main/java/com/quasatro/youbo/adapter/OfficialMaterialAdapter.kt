/*
 * Binds each material row of the feed into the item_find layout. It fills in the author, time,
 * text and share count, and lays out one or several images. Long-pressing the text copies it.
 * Tapping a single image either plays its video or opens the image browser. Delete and share taps
 * go to listener objects that are given this adapter, the row holder and the item, and the
 * presenter reports back through onMsgResult. That callback reads clikData, shareCont and
 * clikItem, so these must hold the tapped row's values before a result arrives. Call setWith
 * before rows bind so that single images get their size.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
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
import com.quasatro.youbo.model.OfficialMaterialBean
import com.quasatro.youbo.presenter.ShareContPresenter
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.VidoImageUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemView

/**
 * Feed adapter for materials. When type is int_ONE the rows are official picks with a fixed name.
 * Otherwise they show the saved user's head and name and offer delete.
 */
class OfficialMaterialAdapter(var activity: Activity, var goodsid: String, var type: Int) :
        BaseQuickAdapter<OfficialMaterialBean.Data, MyBaseViewHolder>(R.layout.item_find), ConstantStringUtils, IReturnItemView, ConstantIntUtils {

    /**
     * Adapter position that onMsgResult removes when a delete result comes back; it stays 0 unless
     * it is assigned.
     */
    var clikItem: Int = 0;
    var baseShareHelper: ShareInfoHelper? = null
    var clikhelder: MyBaseViewHolder? = null
    /**
     * Row whose share_count is overwritten on a share result; it is dereferenced with !!, so a
     * share result that arrives while this is null throws.
     */
    var clikData: OfficialMaterialBean.Data? = null
    /**
     * Share count before the share; the stored count becomes this plus one.
     */
    var shareCont: Int = 0
    /**
     * Built with this adapter as the IReturnItemView, which is how results reach onMsgResult.
     */
    var presenter: ShareContPresenter? = ShareContPresenter(this, activity)

    var options: RequestOptions? = null
    var optionsgoods: RequestOptions? = null

    //单图片宽度
    var twoWH: Int = 0
    /**
     * Read through the preference delegates on each bind, with a default of "" when the key is
     * unset.
     */
    var headImage by mPreferenceDelegates.preference(activity, STR_HEADIMG, "")
    var username by mPreferenceDelegates.preference(activity, STR_NAME, "")

    init {
        // The radius of 360 px rounds head images into circles for bitmaps up to 720 px across.
        options = RequestOptions.bitmapTransform(RoundedCorners(360))
        options!!.error(R.mipmap.ic_head_log)//设置错误图片
        options!!.placeholder(R.mipmap.ic_head_log)//设置占位图片
        optionsgoods = RequestOptions()
        optionsgoods!!.error(R.mipmap.goods_null_img)//设置错误图片
        optionsgoods!!.placeholder(R.mipmap.goods_null_img)//设置占位图片

        // Base width used for sizing single images; at 570 a single image is 2*570/3 = 380 px on
        // its fixed side.
        twoWH = 570


    }

    override fun convert(helper: MyBaseViewHolder, item: OfficialMaterialBean.Data) {

        // Rows are recycled, so the title is hidden and the share money text cleared on every
        // bind.
        helper.getView<TextView>(R.id.txt_title).visibility = View.GONE;
        helper.getView<TextView>(R.id.txt_share_money ).text="";
        // Returning true consumes the long press, so no normal click follows the copy.
        helper.getView<TextView>(R.id.txt_content ).setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                var cmb: ClipboardManager =activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                cmb.text=helper.getView<TextView>(R.id.txt_content ).text.toString();
                ToastCommonUtils.showCommonToast(activity,"复制成功!");
                return true;
            }

        })
        /**官方精选 1的时候隐藏删除*/
        if (type == int_ONE) {
            Glide.with(mContext).load("").apply(options!!).into(helper.getView(R.id.img_head))
            helper.setText(R.id.txt_username,"官方精选")
        } else {
            // Only non-official rows make the delete button visible.
            helper.getView<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            // When the stored head or name is empty, the view is left as it is and keeps whatever
            // it already shows.
            if (!StringUtils.isEmpty(headImage)) {

                Glide.with(mContext).load(headImage).apply(options!!).into(helper.getView(R.id.img_head))
            }
            if (!StringUtils.isEmpty(username)) {
                helper.setText(R.id.txt_username, username)
            }
            helper.getView<TextView>(R.id.tv_delete).setOnClickListener(OfficialMaterialDeleteClickListener(this,helper,item))

        }
        helper.setText(R.id.txt_addtime, item!!.create_time)
                .setText(R.id.txt_content, item.material_desc)
        // share_count is nullable; a value of "5" shows as "5人已分享", and null shows an empty label.
        if (item.share_count != null)
            helper.setText(R.id.txt_share_no, item.share_count!!.toString() + "人已分享")
        else
            helper.setText(R.id.txt_share_no, "")

        setListImage(helper,item);
        helper.getView<TextView>(R.id.txt_share_money).setOnClickListener(OfficialMaterialShareClickListener(this,helper,item))
    }

    /**
     * Item 0 means a share succeeded. The count, shareCont plus one, is stored in the shared item
     * held in clikData, and the rows are rebound to show it. int_TEN means a delete succeeded, and
     * the row at clikItem is removed.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {
            // For example, a shareCont of 4 stores "5" in the clicked row.
            clikData!!.share_count = (shareCont + int_ONE).toString()
            // Rebinds every visible row, so the updated count is shown without knowing the row's
            // position.
            notifyDataSetChanged()
        } else if (item == int_TEN) {

            /**移除自己删除的*/
            remove(clikItem);
        }
    }
    /**
     * Example: a width of 1080 gives twoWH = 950, so single images use 2*950/3 = 633 px. Rows that
     * are already bound keep their old size until they are rebound.
     */
    fun setWith(with:Int){
        twoWH=with-130;
    }

    /**显示图片*/
    fun setListImage(holder:MyBaseViewHolder,item: OfficialMaterialBean.Data){
        // A null or empty image list hides both the multi view and the single view (see the else
        // branch at the end).
        if(item.material_img != null && item.material_img!!.isNotEmpty()){
            var image_multi: MultiImageView =holder.getView(R.id.iv_multi);
            var isigleimg:RelativeLayout=holder.getView(R.id.relayout_sigle);
            var image_signle:ImageView=holder.getView(R.id.image_single);
            var iv_play:ImageView=holder.getView(R.id.iv_video_play);
            // Exactly one image uses the single view sized by aspect ratio; two or more go to
            // MultiImageView.
            if(item.material_img!!.size==int_ONE){
                image_multi.visibility=View.GONE;
                isigleimg.visibility=View.VISIBLE;
                image_signle.visibility=View.VISIBLE;
                if (!StringUtils.isEmpty(item.material_img!!.get(int_ZREO))){
                    Glide.with(mContext).asBitmap().load(item.material_img!!.get(int_ZREO)).into(image_signle);
                }
                if(item.img_width != null && item.img_height != null){
                    // Landscape case: the width is fixed at 2*twoWH/3 and the height is scaled.
                    // With twoWH 570, an 800x400 image gets 380x190.
                    if(item.img_width!!.toInt()>item.img_height!!.toInt()){
                        var param= image_signle.layoutParams as RelativeLayout.LayoutParams;
                        param.width=2* twoWH/3
                        param.height=(item.img_height!!.toDouble()*param.width.toDouble()/item.img_width!!.toDouble()).toInt()
                        image_signle.layoutParams=param;
                    }else if(item.img_width!!.toInt()==item.img_height!!.toInt()){
                        var param= image_signle.layoutParams as RelativeLayout.LayoutParams;
                        param.height=2* twoWH/3
                        param.width=2* twoWH/3
                        image_signle.layoutParams=param;
                    }else{
                        // Portrait case: the height is fixed and the width is scaled. A 400x800
                        // image gets 190x380 when twoWH is 570.
                        var param= image_signle.layoutParams as RelativeLayout.LayoutParams;
                        param.height=2* twoWH/3
                        param.width=(item.img_width!!.toDouble()*param.height.toDouble()/item.img_height!!.toDouble()).toInt();
                        image_signle.layoutParams=param;
                    }
                }else{
                    // Without known dimensions, the image falls back to a square of 2*twoWH/3.
                    var param= image_signle.layoutParams as RelativeLayout.LayoutParams;
                    param.height=2* twoWH/3
                    param.width=2* twoWH/3
                    image_signle.layoutParams=param;
                }
                // The play icon shows only when the row has a video with a non-empty URL; it is
                // set in both branches so recycled rows don't keep a stale icon.
                if(item.material_video != null){
                    if (!StringUtils.isEmpty(item.material_video!!.video_url))
                        iv_play.visibility=View.VISIBLE;
                    else
                        iv_play.visibility=View.GONE;
                }else{
                    iv_play.visibility=View.GONE;
                }

                // The click plays the video when a URL exists; otherwise it opens the image
                // browser on the single image.
                isigleimg.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(item.material_video != null && !StringUtils.isEmpty(item.material_video!!.video_url)){
                            if (!StringUtils.isEmpty(item.material_video!!.video_url)){
                                // The video URL and the first image, used as its cover, are passed
                                // as extras.
                                var intent=Intent(mContext, VideoActivity::class.java);
                                intent.putExtra(STR_VIDEOURL,item.material_video!!.video_url);
                                intent.putExtra(STR_VIDEOIMAGEURL,item.material_img!!.get(int_ZREO));
                                VidoImageUtil.ShowVidoImageMove(activity,intent,isigleimg);
                            }
                        }else{
                            val bounds = ArrayList<Rect>()
                            // One bounds entry is added for each image, all taken from the single
                            // image view; with one image there is exactly one entry.
                            for (data in item.material_img!!) {
                                val rect = JMatrixUtil.getDrawableBoundsInView(image_signle )
                                bounds.add(rect)
                            }
                            // The browser opens at index 0, the only image in this branch.
                            JBrowseImgActivity.start(activity, item.material_img!!, 0, bounds)
                        }

                    }
                })
            }else{
                image_multi.visibility=View.VISIBLE;
                isigleimg.visibility=View.GONE;
                // The multi view receives the full URL list.
                image_multi.setList(item.material_img!!);
                image_multi.setOnItemClickListener(object:MultiImageView.OnItemClickListener{
                    override fun onItemClick(view: View?, position: Int, urlList: MutableList<String>?) {
                        // Every entry is the bounds of the tapped view; position picks which image
                        // the browser opens first.
                        val bounds = ArrayList<Rect>()
                        for (data in item.material_img!!) {
                            val rect = JMatrixUtil.getDrawableBoundsInView(view as ImageView)
                            bounds.add(rect)
                        }
                        JBrowseImgActivity.start(activity, item.material_img!!, position, bounds)
                    }
                });
            }
        }else{
            // Both image containers are hidden so a recycled row shows no leftover images.
            holder.getView<MultiImageView>(R.id.iv_multi).visibility=View.GONE;
            holder.getView<RelativeLayout>(R.id.relayout_sigle).visibility=View.GONE;
        }
    }

}
