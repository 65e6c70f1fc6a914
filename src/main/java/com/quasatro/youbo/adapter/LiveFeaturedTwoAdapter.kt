/*
 * Fills each recycled row with one featured live stream: cover and portrait images through Glide,
 * streamer name, title and viewer count, then one of four looks picked from the state that
 * StringUtils.getLiveState derives from start_time, is_stopped and is_sub. The reservation label
 * is the only view registered as a child click target, and only in the reserved and preview
 * states. Products go into a nested horizontal list backed by a new FraturedItemTwoAdpter on every
 * bind.
 */
package com.quasatro.youbo.adapter

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

/**
 * The RequestOptions passed in are applied only to the portrait image; the cover loads without
 * them.
 */
class LiveFeaturedTwoAdapter(var requestOptins:RequestOptions): BaseQuickAdapter<FeaturedListBean.Data,MyBaseViewHolder>
  (R.layout.item_live_featured_two),ConstantIntUtils{

    var strUtils: StringUtils=StringUtils()


    /**
     * The single-argument setTextAppearance used in two branches exists only from API 23, which
     * this annotation records.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(helper: MyBaseViewHolder, item: FeaturedListBean.Data) {
        Glide.with(mContext).load(item!!.cover).into(helper!!.getView<ImageView>(R.id.iv_live_bg))
        Glide.with(mContext).load(item.userPortrait).apply(requestOptins).into(helper!!.getView<ImageView>(R.id.iv_context_img))
        helper.setText(R.id.tv_context_name,item.userName)
             .setText(R.id.tv_live_name,item.title)
        // Rows are recycled, so every view is first reset to the default look: type label shown
        // with no text or background, background bg_live_one, live icon and praise hidden,
        // reservation invisible. Each branch then overrides only what differs.
        var typeView=helper!!.getView<TextView>(R.id.tv_type_live)
        typeView.visibility=View.VISIBLE
        typeView.text=""
        typeView.background=null
        var tvReservation=helper!!.getView<TextView>(R.id.tv_reservation)   //预约
        var constraintLayoutLive=helper!!.getView<ConstraintLayout>(R.id.constraintLayout_live_type) //layout
        constraintLayoutLive.setBackgroundResource(R.drawable.bg_live_one)
        // This default count text is kept in every state except preview, which overwrites it with
        // the start time.
        helper.setText(R.id.tv_live_no,"${item.memberNum}观看")

        helper!!.setVisible(R.id.iv_live_on,false).setVisible(R.id.tv_live_give_up,false)
        tvReservation.visibility=View.INVISIBLE
        // The branches are tested in order, so a stream matching isSub() never gets the preview
        // look; a value matching none of them keeps the reset defaults.
        val liveStat=strUtils.getLiveState(item.start_time,item.is_stopped,item.is_sub)
        if (liveStat==isSub()){                //已预约
            tvReservation.setTextAppearance(R.style.style_youbo_choose_two)
            tvReservation.text="您已预约"
            helper.addOnClickListener(R.id.tv_reservation)
            tvReservation.visibility=View.VISIBLE
        }else if (liveStat==int_ZREO){  //预告
            typeView.visibility=View.GONE
            // start_time is multiplied by 1000 before getTimeData formats it, so 1600 is passed as
            // 1600000.
            helper!!.setText(R.id.tv_live_no,"•"+helper.getTimeData(item!!.start_time*1000)+"开始")
            constraintLayoutLive.setBackgroundResource(R.drawable.bg_live_two)
            tvReservation.setTextAppearance(R.style.style_youbo_choose_two)
            tvReservation.text="点我预约"
            helper.addOnClickListener(R.id.tv_reservation)
            tvReservation.visibility=View.VISIBLE
            helper.addOnClickListener(R.id.tv_reservation)
        }else if (liveStat==int_ONE){   //直播中
            helper!!.setVisible(R.id.iv_live_on,true).setVisible(R.id.tv_live_give_up,true)
            // When praise is not positive the text is set to empty, so a recycled row does not
            // keep an earlier stream's count.
            if (item.praise>int_ZREO){
                helper.setText(R.id.tv_live_give_up,strUtils.getSalesCont(item?.praise!!))
            }else{
                helper.setText(R.id.tv_live_give_up,"")
            }
              constraintLayoutLive.setBackgroundResource(R.drawable.bg_live_one)
              typeView.text="•直播中"
              typeView.setBackgroundResource(R.drawable.bg_change_live_one)
        }else if (liveStat==int_TWO){
             typeView.text="回放"
             typeView.setBackgroundResource(R.drawable.bg_live_three)
        }
        var  rvProduct=helper!!.getView<RecyclerView>(R.id.rv_live_product)
        if (item.products.size>int_ZREO){
            rvProduct.visibility=View.VISIBLE
            var manger= LinearLayoutManager(mContext)
            manger.orientation=LinearLayoutManager.HORIZONTAL
            rvProduct.layoutManager=manger
            // Each bind builds a fresh adapter and layout manager, and nested scrolling is turned
            // off so the inner list does not take part in nested scrolling with the outer list.
            var adpter= FraturedItemTwoAdpter()
              adpter.setTotal(item.products.size)
              rvProduct.adapter=adpter
              rvProduct.isNestedScrollingEnabled=false
            // The list shows at most four items while setTotal gets the full size: with six
            // products, subList(0,4) shows four and the total is 6.
            if (item.products.size>=4){
                adpter.setNewData(item.products.subList(0,4))
            }else{
                adpter.setNewData(item.products)
            }
        }else{
            // INVISIBLE rather than GONE keeps the list's space, so rows with and without products
            // keep the same layout.
            rvProduct.visibility=View.INVISIBLE
        }
    }

}
