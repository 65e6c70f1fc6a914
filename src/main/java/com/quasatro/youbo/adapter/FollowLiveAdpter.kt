/*
 * Binds live-stream entries into list rows. Glide loads the cover and a round avatar, and the
 * title, user and viewer count are set as text. A state icon is chosen from getLiveState, and up
 * to six product thumbnails are inflated into a PileLayout. The isSerch flag, fixed at
 * construction, decides whether the tv_type_over button is reset and wired for child clicks.
 * setChangeLoad is called with each fetched page to finish or end load-more.
 */
package com.quasatro.youbo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FeaturedListBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.tbblib.view.PileLayout

class FollowLiveAdpter(var isSerch: Boolean) : BaseQuickAdapter<FeaturedListBean.Data, MyBaseViewHolder>(R.layout.item_live_follow), ConstantIntUtils {
    /**
     * Cover options get their placeholder and error image in init, while headrequestOptions crops
     * to a circle and is used for both avatars and product thumbnails.
     */
    var requestOptions = RequestOptions()
    var headrequestOptions = RequestOptions.circleCropTransform()
    var strUtils = StringUtils()
    init {
        requestOptions.error(R.mipmap.goods_null_img)
        requestOptions.placeholder(R.mipmap.goods_null_img)
        headrequestOptions.error(R.mipmap.head_default_grey)
    }

    override fun convert(helper: MyBaseViewHolder, item: FeaturedListBean.Data) {
        Glide.with(mContext).load(item?.cover)
                .apply(requestOptions).into(helper.getView(R.id.iv_pic))

        Glide.with(mContext).load(item?.userHeadimg)
                .apply(headrequestOptions).into(helper.getView(R.id.iv_headImg))
        helper.setText(R.id.tv_title,item.title)
                .setText(R.id.tv_user,item.userName)
        // For memberNum "120" the row shows "120人观看", and an empty count clears the text so a
        // recycled row keeps no old value.
        if (!strUtils.isEmpty(item?.memberNum)){
            helper.setText(R.id.tv_people_no,item?.memberNum+"人观看")
        }else{
            helper.setText(R.id.tv_people_no,"")
        }

        val ivType = helper.getView<ImageView>(R.id.iv_type)
        // Hidden by default so that a state matching none of the four constants leaves no stale
        // icon, whereas INT_LOSS_ONE uses INVISIBLE and keeps the icon's space.
        ivType.visibility = View.GONE
        if (!isSerch){
            val tvTypeOver = helper.getView<TextView>(R.id.tv_type_over)
            // Keep the layout's original button text so a recycled row can be reset to it.
            if (tvTypeOver.getTag(R.id.tv_type_over) == null) {
                tvTypeOver.setTag(R.id.tv_type_over, tvTypeOver.text)
            }
            // Reset on every bind, before the state check, so a row that earlier showed the cancel
            // text does not carry it over to another item.
            tvTypeOver.text = tvTypeOver.getTag(R.id.tv_type_over) as CharSequence
            tvTypeOver.visibility = View.VISIBLE
            // Clicks on this button go to the adapter's item-child click listener rather than to
            // the row click.
            helper.addOnClickListener(R.id.tv_type_over)

            val liveState = strUtils.getLiveState(item?.start_time, item?.is_stopped, item?.is_sub)
            if (liveState == INT_LOSS_ONE){
                helper.setText(R.id.tv_type_over,"取消预约")
                ivType.visibility = View.INVISIBLE
            }else if (liveState == int_ZREO){
                ivType.setImageResource(R.mipmap.ic_live_list_notice)
                ivType.visibility = View.VISIBLE
            }else if (liveState == int_ONE){
                ivType.setImageResource(R.mipmap.ic_live_on)
                ivType.visibility = View.VISIBLE
            }else if (liveState == int_TWO){
                ivType.setImageResource(R.mipmap.ic_live_list_playback)
                ivType.visibility = View.VISIBLE
            }
        }else{
            val liveState = strUtils.getLiveState(item?.start_time, item?.is_stopped, item?.is_sub)
            if (liveState == INT_LOSS_ONE){
                ivType.visibility = View.INVISIBLE
            }else if (liveState == int_ZREO){
                ivType.setImageResource(R.mipmap.ic_live_list_notice)
                ivType.visibility = View.VISIBLE
            }else if (liveState == int_ONE){
                ivType.setImageResource(R.mipmap.ic_live_on)
                ivType.visibility = View.VISIBLE
            }else if (liveState == int_TWO){
                ivType.setImageResource(R.mipmap.ic_live_list_playback)
                ivType.visibility = View.VISIBLE
            }
        }

        val pileLayout = helper.getView<PileLayout>(R.id.pileLayout)
        // A recycled holder still holds the previous item's thumbnails, so they are cleared before
        // new ones are added.
        pileLayout.removeAllViews()
        var cont = 0
        if (item?.products != null){
            // show at most six product thumbnails
            if (item.products.size <= 6){
                cont = item.products.size
            }else{
                cont = 6;
            }
            // With 9 products cont is 6 and i runs 0..5, while with an empty list the range 0..-1
            // runs no iterations.
            for (i in 0 .. cont-1){
                val pileItem = LayoutInflater.from(mContext).inflate(R.layout.item_goods_imge_live, pileLayout, false) as ImageView
                Glide.with(mContext).load(item.products[i].cover)
                        .apply(headrequestOptions).into(pileItem)
                pileLayout.addView(pileItem)
            }
        }
    }



    /**
     * A non-empty page marks loading as finished so more can be requested, and a null or empty
     * page ends load-more.
     */
    fun setChangeLoad(listData: List<Any>?) {
        if (listData != null){
            if (listData.size > 0){
                loadMoreComplete()
            }else{
                loadMoreEnd()
            }
        }else{
            loadMoreEnd()
        }
    }


}
