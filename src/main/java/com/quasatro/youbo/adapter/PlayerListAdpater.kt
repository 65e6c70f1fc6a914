/*
 * Binds each live-stream entry to a row: the cover loads with rounded corners and a fallback
 * image, the title is shown, and an icon is picked from the state value. The delete button
 * forwards the stream id and the row position to the listener stored by setClik. That listener
 * must be set before any delete tap, because onClick dereferences it with !!.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.PlayerListBean
import com.quasatro.youbo.view.IClikDeleteView

/**
 * 直播列表
 */
class PlayerListAdpater : BaseQuickAdapter<PlayerListBean.Data, BaseViewHolder>(R.layout.item_my_video) {
    var deleteClik: IClikDeleteView? = null
    /**
     * One options object is built at construction and shared by every row, so the corner radius
     * and error image apply the same way to each cover.
     */
    var requestOptins = RequestOptions.bitmapTransform(RoundedCorners(8))

    init {
        // Sets the image shown when a cover fails to load.
        requestOptins.error(R.mipmap.goods_null_img)
    }

    override fun convert(helper: BaseViewHolder, item: PlayerListBean.Data) {
        Glide.with(mContext).load(item!!.cover)
                .apply(requestOptins)
                .into(helper.getView<ImageView>(R.id.iv_live_bg))
        helper.setText(R.id.tv_live_name,item!!.title)

        // Only states 0, 1 and 2 set an icon. Any other value leaves the view with whatever image
        // it last held, which on a recycled row is the previous item's icon.
        if (item!!.state == 0){
            helper.setImageResource(R.id.iv_state,R.mipmap.ic_video_doing)
        }else if (item!!.state == 1){
            helper.setImageResource(R.id.iv_state,R.mipmap.ic_video_over)
        }else if (item!!.state == 2){
            helper.setImageResource(R.id.iv_state,R.mipmap.ic_video_notice)
        }

        helper.getView<ImageView>(R.id.iv_delete)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // The layout position is read when the tap happens, not when the row is
                        // bound, so it matches the row's place at that moment.
                        deleteClik!!.onClik(item.streamId.toString(),helper!!.layoutPosition)
                    }
                })
    }
    fun setClik(deleteClik: IClikDeleteView) {
        this.deleteClik = deleteClik


    }
}
