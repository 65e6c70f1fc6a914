/*
 * Shows recommend head images with 6-pixel rounded corners and a shared placeholder and error
 * image. It overlays an extra image on the fourth cell when the total count exceeds four.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.FindBean

/**
 *   发现显示图片
 */
class FindGroupAdpter() : BaseQuickAdapter<FindBean.Recommend, MyBaseViewHolder>(R.layout.view_image) {

    /**
     * Starts at 0, so the overlay stays hidden until getItemTatal is called.
     */
    var listItemTatal: Int = 0//普通的item的总数

    /**
     * Acts as a setter; rows already bound keep their old overlay state until they are bound
     * again.
     */
    fun getItemTatal(itemTatal: Int) {

        this.listItemTatal = itemTatal

    }
    var options: RequestOptions? = RequestOptions.bitmapTransform(RoundedCorners(6))


    init {
        // Both load failure and loading fall back to goods_null_img, applied to the shared
        // options.
        options!!.error(R.mipmap.goods_null_img)
        options!!.placeholder(R.mipmap.goods_null_img)
    }

    override fun convert(helper: MyBaseViewHolder, item: FindBean.Recommend) {
        Glide.with(mContext).load(item.head_img).apply(options!!).into(helper.getView<ImageView>(R.id.iv_image))

        // With listItemTatal 7, position 3 (the fourth cell) shows the overlay; with 4 it is
        // hidden, and every other position is always hidden.
        if (helper.layoutPosition == 3 && listItemTatal > 4) {
            helper.getView<ImageView>(R.id.iv_addimage).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_addimage).visibility = View.GONE
        }
    }
}
