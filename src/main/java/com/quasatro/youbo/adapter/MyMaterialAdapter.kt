/*
 * Binds the user's own material posts into item_find rows, showing the avatar and name from
 * preferences, the time, the description and either one sized image or a MultiImageView grid. A
 * share tap copies the description and starts a ShareInfoMineHelper. A delete tap confirms in a
 * dialog and sends a request through MyMaterialChangePresenter, which has this adapter as its
 * view. onMsgResult handles replies by result code, using int_ZREO for share and int_ONE for
 * delete, and reads clikHolder, clikBeanItem and clikItem, which the taps set just before the
 * request. Because of that shared state, only the most recently tapped row is tracked.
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
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.model.MaterialBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.MyMaterialChangePresenter
import com.quasatro.youbo.ui.storeshop.activity.VideoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.SharedPrefUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.VidoImageUtil
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.MultiImageView
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgActivity
import com.quasatro.youbo.utils.view.pictureview.JMatrixUtil
import com.quasatro.youbo.utils.view.viewutil.ShareInfoMineHelper
import com.quasatro.youbo.utils.view.viewutil.ShowDialogUtil
import com.quasatro.youbo.utils.view.viewutil.ViewUtil
import com.quasatro.youbo.view.IClikView
import com.quasatro.youbo.view.IReturnItemView

/**
 * Implementing the constant interfaces lets int_ZREO, int_ONE and the STR_ keys be used
 * unqualified, and IReturnItemView lets the presenter call onMsgResult.
 */
class MyMaterialAdapter(activity: Activity) : BaseQuickAdapter<MaterialBean.Data, MyBaseViewHolder>(R.layout.item_find), ConstantStringUtils, ConstantIntUtils,
    IReturnItemView {
    var activity: Activity
    /**
     * Holds the layout position of the row whose delete was last confirmed, read by the delete
     * branch of onMsgResult.
     */
    var clikItem = int_ZREO
    /**
     * clikBeanItem and clikHolder are set together by a share tap and stay null until the first
     * one, so a share reply arriving before any tap fails the clikHolder null check and changes
     * nothing.
     */
    var clikBeanItem: MaterialBean.Data? = null
    var clikHolder: MyBaseViewHolder? = null
    var gson: Gson = Gson()
    /**
     * Both values come through the preference delegate with "" as the default, so every row shows
     * the same avatar and name.
     */
    var headImage: String by mPreferenceDelegates.preference(activity, STR_HEADIMG, "")
    var username: String  by mPreferenceDelegates.preference(activity, STR_NAME, "")
    var options: RequestOptions? = null
    /**
     * twoWH is the base length for sizing a single image, which gets two thirds of it: 570 gives
     * 380 px.
     */
    var twoWH: Int = 570
    fun setWith(with: Int) {
        // Passing 700 gives twoWH 570, the same as the default; call this before rows bind, since
        // only rows bound afterwards use the new size.
        twoWH = with - 130
    }

    override fun onMsgResult(item: Int, result: String) {
        // Result code int_ZREO is a share result and updates the tapped row's count. int_ONE is a
        // delete result and removes the row.
        if (item == int_ZREO) {
            // A reply without a status object throws at status!!.
            val data = gson.fromJson(result, ReturnBean.MainData::class.java)
            if (data.status!!.succeed == int_ONE && clikHolder != null) {
                if (!StringUtils.isEmpty(clikBeanItem!!.share_count)) {
                    // share_count is a string, so it is parsed, incremented and stored back: "4"
                    // becomes "5" and the label reads "5 人已分享". A non-numeric count throws at
                    // toInt.
                    clikBeanItem!!.share_count = (Integer.valueOf(java.lang.String.valueOf(clikBeanItem!!.share_count!!.toInt() + int_ONE))).toString()
                    clikHolder!!.setText(R.id.txt_share_no, "" + clikBeanItem!!.share_count + " 人已分享")
                } else {
                    // With an empty count, only the label changes to one share and the item's
                    // share_count is left as it was.
                    clikHolder!!.setText(R.id.txt_share_no, "" + int_ONE + "人已分享")
                }
            }
        } else if (item == int_ONE) {
            val data = gson.fromJson(result, ReturnBean.MainData::class.java)
            if (data.status!!.succeed == int_ONE) {
                // clikItem is the layoutPosition saved when delete was confirmed, not the position at
                // the time of the reply.
                remove(clikItem)
            }
        }
    }

    /**
     * Assigned in init with this adapter as the view that receives the results.
     */
    var presenter: MyMaterialChangePresenter? = null

    init {
        this.activity = activity
        presenter = MyMaterialChangePresenter(this, this.activity)
        // A corner radius of 360 px rounds the avatar.
        options = RequestOptions.bitmapTransform(RoundedCorners(360));
    }

    protected override fun convert(helper: MyBaseViewHolder, item: MaterialBean.Data) {
        if (!StringUtils.isEmpty(headImage)) {
            // With an empty headImage Glide is not called, so the avatar view keeps whatever
            // drawable it already had.
            Glide.with(mContext).load(headImage).apply(options!!).into(helper.getView<ImageView>(R.id.image_head))
        }
        helper.setText(R.id.txt_username, username)
            .setText(R.id.txt_addtime, item.create_time)
            .setText(R.id.txt_share_money, "")
            .setText(R.id.txt_content, item.material_desc)
        // On this list every row hides the title and shows the delete button.
        helper.getView<TextView>(R.id.txt_title).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        setListImage(helper, item)
        // Returning true consumes the long press, so no click is delivered afterwards.
        helper.getView<TextView>(R.id.txt_content).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val cmb = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                cmb.text = (helper.getView(R.id.txt_content) as TextView).text.toString()
                ToastCommonUtils.showCommonToast(activity!!, "复制成功!")
                return true
            }
        })
        helper.getView<TextView>(R.id.txt_share_money).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Saving the holder and item lets onMsgResult update this row's share label when
                // the share reply arrives.
                clikHolder = helper
                clikBeanItem = item
                val cmb = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                cmb.text = item.material_desc
                // Stays "" when there is no material_video or when its URL is empty.
                var video_url = ""
                if (item.material_video != null) {
                    if (!StringUtils.isEmpty(item.material_video!!.video_url)) {
                        video_url = "" + item.material_video!!.video_url
                    }
                }
                // The helper gets int_ZREO, the image list and the video URL, or "" when there is
                // none.
                var shareHelper = ShareInfoMineHelper(activity!!, int_ZREO, helper.getView(R.id.txt_share_money), "", "", false, item.material_img, video_url)
                shareHelper.setShare()
                shareHelper.setReturn(object : IClikView {
                    override fun onClik() {
                    }
                })
            }
        })
        helper.getView<TextView>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ViewUtil.someOneDialog(0, activity!!, "确定", "确定", "是否删除素材?", object : ShowDialogUtil.OkBackClickListener {
                    override fun OkBack() {
                        // The position is saved on confirm because onMsgResult removes this
                        // index after the delete reply.
                        clikItem = helper.layoutPosition
                        // The map carries the action and the material id, and result code int_ONE
                        // routes the reply to the delete branch of onMsgResult.
                        presenter!!.doHttp(activity!!, mapOf(STR_ACT to STR_DELETE_MATERIAL, STR_MATERIAL_ID to item.id.toString()), int_ONE)
                    }
                })

            }
        })
    }

    /**
     * The three views are reset to GONE first because holders are reused, so a row with no images
     * must not show the previous row's images. One image shows the sized single layout, and two or
     * more use the grid.
     */
    fun setListImage(holder: MyBaseViewHolder, item: MaterialBean.Data) {
        // With a null or empty image list, the image views stay hidden.
        holder.getView<View>(R.id.iv_multi).visibility = View.GONE
        holder.getView<View>(R.id.relayout_sigle).visibility = View.GONE
        holder.getView<View>(R.id.iv_video_play).visibility = View.GONE
        if (item.material_img != null)
            if (!item.material_img!!.isEmpty()) {
                val mv = holder.getView(R.id.iv_multi) as MultiImageView
                val singleLayout = holder.getView(R.id.relayout_sigle) as RelativeLayout
                val singleImage = holder.getView(R.id.image_single) as ImageView
                val ivImage = holder.getView(R.id.iv_video_play) as ImageView
                if (item.material_img!!.size == int_ONE) {
                    mv.visibility = View.GONE
                    singleLayout.visibility = View.VISIBLE
                    singleImage.visibility = View.VISIBLE
                    if (!StringUtils.isEmpty(item.material_img!!.get(int_ZREO)))
                        Glide.with(mContext).asBitmap()
                            .load(item.material_img!!.get(int_ZREO))
                            .into(singleImage)


                    // The side is twoWH*2/3, which is 380 for 570. Only when both dimensions are
                    // null does the image fall back to a square; if just one is null, the !! below
                    // throws, and a non-numeric value fails parseInt.
                    if (item.img_width == null && item.img_height == null) {
                        val layoutParams = singleImage.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = (twoWH * 2.0 / 3).toInt()
                        layoutParams.width = (twoWH * 2.0 / 3).toInt()
                        singleImage.layoutParams = layoutParams
                    } else if (Integer.parseInt(item.img_width!!) > Integer.parseInt(item.img_height!!)) {
                        val layoutParams = singleImage.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.width = (twoWH * 2.0 / 3).toInt()
                        layoutParams.height = (java.lang.Double.parseDouble(item.img_height!!) * layoutParams.width / java.lang.Double.parseDouble(item.img_width!!)).toInt()
                        singleImage.layoutParams = layoutParams
                    } else if (Integer.parseInt(item.img_width!!) == Integer.parseInt(item.img_height!!)) {
                        val layoutParams = singleImage.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = (twoWH * 2.0 / 3).toInt()
                        layoutParams.width = (twoWH * 2.0 / 3).toInt()
                        singleImage.layoutParams = layoutParams
                    } else {
                        val layoutParams = singleImage.layoutParams as RelativeLayout.LayoutParams
                        layoutParams.height = (twoWH * 2.0 / 3).toInt()
                        layoutParams.width = (java.lang.Double.parseDouble(item.img_width!!) * layoutParams.height / java.lang.Double.parseDouble(item.img_height!!)).toInt()
                        singleImage.layoutParams = layoutParams
                    }


                    // The play icon appears only when material_video exists and has a non-empty
                    // URL, the same test the click below uses.
                    if (item.material_video != null) {
                        if (!StringUtils.isEmpty(item.material_video!!.video_url)) {
                            ivImage.visibility = View.VISIBLE
                        } else {
                            ivImage.visibility = View.GONE
                        }
                    } else {
                        ivImage.visibility = View.GONE
                    }
                    singleLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // When material_video has a URL, the click is handled as a video.
                            // Otherwise the image browser opens.
                            if (item.material_video != null && !StringUtils.isEmpty(item.material_video!!.video_url)) {
                                if (!StringUtils.isEmpty(item.material_video!!.video_url)) {
                                    val intent = Intent(mContext, VideoActivity::class.java)
                                    intent.putExtra(STR_VIDEOURL, item.material_video!!.video_url)
                                    // The first image URL is sent along with the video URL under
                                    // STR_VIDEOIMAGEURL.
                                    intent.putExtra(STR_VIDEOIMAGEURL, item.material_img!!.get(int_ZREO))
                                    VidoImageUtil.ShowVidoImageMove(activity!!, intent, singleLayout)
                                }
                            } else {
                                //大图浏览界面
                                var position: Int = 0
                                // The browser gets one bounds entry per image, all measured from
                                // singleImage, and position stays 0 because there is only one
                                // image.
                                var bounds = ArrayList<Rect>()
                                for (x in item.material_img!!) {
                                    bounds.add(JMatrixUtil.getDrawableBoundsInView(singleImage))
                                }
                                JBrowseImgActivity.start(activity, item.material_img, position, bounds)
                            }
                        }
                    })
                } else {
                    // iv_video_play stays GONE from the reset above, so multi-image rows never
                    // show the play icon.
                    mv.visibility = View.VISIBLE
                    singleLayout.visibility = View.GONE
                    mv.setList(item.material_img!!)
                    mv.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                        override fun onItemClick(view: View?, position: Int, list: MutableList<String>?) {
                            // Every entry uses the bounds of the tapped view, and position is the
                            // tapped index that MultiImageView reports.
                            var bounds = ArrayList<Rect>()
                            for (x in item.material_img!!) {
                                bounds.add(JMatrixUtil.getDrawableBoundsInView(view as ImageView))
                            }
                            JBrowseImgActivity.start(activity, item.material_img, position, bounds)
                        }

                    })
                }

            }
    }

}
