/*
 * Binds one featured live-stream entry per row. It loads the portrait, a like animation and the
 * cover with Glide, fills name, praise count and title, then asks StringUtils.getLiveState for a
 * state code. That code, compared against isSub(), int_ZREO, int_ONE and int_TWO, picks the type
 * badge, the overlays and text blocks to show, and what tv_watch_no or the duration fields say.
 * Last, it attaches a horizontal list of the entry's products or hides that area.
 */
package com.quasatro.youbo.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FeaturedListBean
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.StringUtils

/**
 * ConstantIntUtils is implemented so its constants and isSub() can be used unqualified;
 * requestOptins is applied only to the portrait load.
 */
class LiveFeaturedAdapter(var requestOptins: RequestOptions) : BaseQuickAdapter<FeaturedListBean.Data, MyBaseViewHolder>(R.layout.item_live_featured),ConstantIntUtils{

    var strUtils = StringUtils()

    /**
     * Holders are recycled, so each branch sets the overlays' visibility explicitly; a state
     * matching none of the four branches leaves the previous row's badge and visibilities in
     * place.
     */
    override fun convert(helper: MyBaseViewHolder, item: FeaturedListBean.Data) {
                        Glide.with(mContext).load(item.userPortrait).apply(requestOptins).into(helper.getView<ImageView>(R.id.iv_head_img))
                        Glide.with(mContext).load(R.drawable.ic_like_gif).into(helper.getView<ImageView>(R.id.iv_live))
                        Glide.with(mContext).load(item.cover).into(helper.getView<ImageView>(R.id.iv_live_pic))
                        helper.setText(R.id.tv_live_name, item.userName)
                                .setText(R.id.tv_like, item.praise.toString())
                                .setText(R.id.tv_title, item.title)
                        // Badge, overlays and texts depend on the computed live state
                        var liveState = strUtils.getLiveState(item.start_time, item.is_stopped, item.is_sub)
                        if (liveState == isSub()) {
                            helper.setImage(R.id.iv_type, R.mipmap.ic_reservationed)
                            helper.setVisible(R.id.view_up, false)
                                    .setVisible(R.id.view_down, false)
                                    .setVisible(R.id.iv_live_pic_mask, true)
                                    .setVisible(R.id.tv_watch_no, true)
                                    .setVisible(R.id.layout_time, false)
                                    .setVisible(R.id.layout_live, false)
                            // Registering iv_type as a child click sends badge taps to the
                            // adapter's item-child click listener rather than the row click.
                            helper.addOnClickListener(R.id.iv_type)
                            if (item.start_time>int_ZREO){
                                // start_time is multiplied by 1000 before getTimeData formats it;
                                // with no start_time above int_ZREO, tv_watch_no keeps whatever
                                // text the holder last showed.
                                helper.setText(R.id.tv_watch_no, "开播时间：" + helper.getTimeData(item.start_time * 1000))
                            }
                        } else if (liveState == int_ZREO) {
                            helper.setImage(R.id.iv_type, R.mipmap.ic_live_reservation)
                            helper.setVisible(R.id.view_up, false)
                                    .setVisible(R.id.view_down, false)
                                    .setVisible(R.id.iv_live_pic_mask, true)
                            helper.addOnClickListener(R.id.iv_type)
                                    .setVisible(R.id.tv_watch_no, true)
                                    .setVisible(R.id.layout_time, false)
                                    .setVisible(R.id.layout_live, false)
                            if (item.start_time>int_ZREO){
                                helper.setText(R.id.tv_watch_no, "开播时间：" + helper.getTimeData(item.start_time * 1000))
                            }
                        } else if (liveState == int_ONE) {
                            helper.setVisible(R.id.view_up, true)
                                    .setVisible(R.id.view_down, true)
                                    .setVisible(R.id.iv_live_pic_mask, false)
                                    .setVisible(R.id.tv_watch_no, true)
                                    .setVisible(R.id.layout_live, true)
                            // layout_time is set to GONE directly, collapsing its space, whereas
                            // BaseViewHolder.setVisible(false) only makes a view INVISIBLE.
                            var view = helper.getView<LinearLayout>(R.id.layout_time)
                            view.visibility = View.GONE
                            helper.setImage(R.id.iv_type, R.mipmap.ic_live_on)
                            // memberNum must parse to an int above int_ZREO for the viewer label,
                            // which appends 人观看 to the raw string; otherwise blank text replaces
                            // the old label.
                            var memberNum = if (item.memberNum.toInt()>int_ZREO) {
                                item.memberNum + "人观看"
                            } else {
                                ""
                            }
                            helper.setText(R.id.tv_watch_no, memberNum)
                        } else if (liveState == int_TWO) {
                            helper.setVisible(R.id.view_up, false)
                                    .setVisible(R.id.view_down, false)
                                    .setVisible(R.id.iv_live_pic_mask, true)
                                    .setVisible(R.id.tv_watch_no, false)
                                    .setVisible(R.id.layout_time, true)
                                    .setVisible(R.id.layout_live, false)
                            helper.setImage(R.id.iv_type, R.mipmap.ic_live_playback)
                            // Duration is video_close_time minus video_start_time, e.g. 100 and
                            // 3700 give 3600, split by the holder into hour, minute and second; if
                            // either string is empty the three fields keep their previous text.
                            if (!strUtils.isEmpty(item.video_start_time) && !strUtils.isEmpty(item.video_close_time)) {
                                var videoTime = item.video_close_time.toLong() - item.video_start_time.toLong()
                                helper.setText(R.id.tv_time_hour, helper.getHour(videoTime))
                                        .setText(R.id.tv_time_minute, helper.getMinute(videoTime))
                                        .setText(R.id.tv_time_second, helper.getSecond(videoTime))
                            }
                        }
                        var mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerview_goods)
                        if (item.products.size>int_ZREO) {
                            mRecyclerView.visibility = View.VISIBLE
                            var layoutManager  = LinearLayoutManager(mContext)
                            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                            mRecyclerView.layoutManager = layoutManager
                            // A fresh layout manager and FraturedItemAdpter are created on each
                            // bind, replacing those a recycled holder carried, so the row shows
                            // only its own products.
                            var adpter = FraturedItemAdpter()
                            mRecyclerView.adapter = adpter
                            // Disabling nested scrolling keeps the horizontal strip out of the
                            // outer list's nested scrolling.
                            mRecyclerView.isNestedScrollingEnabled = false
                            adpter.setNewData(item.products)
                        } else {
                            // INVISIBLE rather than GONE keeps the strip's space reserved in rows
                            // without products.
                            mRecyclerView.visibility = View.INVISIBLE
                        }

    }
}
