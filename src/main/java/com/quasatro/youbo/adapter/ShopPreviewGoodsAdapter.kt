/*
 * Binds preview goods rows. The image is resized to screen width and banner height, the
 * add-to-cart area is hidden, up to three tag views are filled, and the title is padded with
 * full-width spaces sized to the tags. The image comes from goods_img, falling back to
 * goods_thumb. The price uses promote_price when present, otherwise shop_price, and market_price
 * goes to the old-price view. All three tag views have their visibility set on every bind, so
 * recycled rows never keep stale tags.
 */
package com.quasatro.youbo.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopPreviewEntity
import com.quasatro.youbo.utils.tool.ScreenLengthUtils

class ShopPreviewGoodsAdapter :
    BaseQuickAdapter<ShopPreviewEntity.DataBean.SingleGoodsBean, MyBaseViewHolder>(
        R.layout.item_preview_good,
        null
    ) {
    /**
     * One rounded-corner options object is shared by every row's image.
     */
    var requestOptions = RequestOptions.bitmapTransform(RoundedCorners(22))
    override fun convert(
        holder: MyBaseViewHolder,
        data: ShopPreviewEntity.DataBean.SingleGoodsBean?
    ) {
        // A null item returns early, leaving the row's views as they were last bound.
        if (data == null) {
            return
        }
        val imageView = holder.getView<View>(R.id.item_priview_img) as ImageView
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        // Every bind overwrites the image size. The cast requires the image's parent to be a
        // RelativeLayout.
        layoutParams.width = ScreenLengthUtils.getScreenWidth(mContext)
        layoutParams.height = ScreenLengthUtils.getBannerHeight(mContext)
        imageView.layoutParams = layoutParams
        val view = holder.getView<View>(R.id.item_preview_addCartRelative)
        view.visibility = View.GONE
        val nPosition = holder.adapterPosition

        // 标签
        if (data.tag != null && !data.tag.isEmpty()) {
            val tag = data.tag
            // Tag views are shown to match the tag count, up to three. With more than three tags,
            // the first three are shown.
            if (tag.size == 1) {
                val tv1 = holder.getView<View>(R.id.item_priview_tag1)
                tv1.visibility = View.VISIBLE
                val tv2 = holder.getView<View>(R.id.item_priview_tag2)
                tv2.visibility = View.GONE
                val tv3 = holder.getView<View>(R.id.item_priview_tag3)
                tv3.visibility = View.GONE
                holder.setText(R.id.item_priview_tag1, tag[0])
                val tabLength = tag[0].length
                var blank = ""
                // The loop adds one full-width space per character of the tag, because 0..len-1
                // runs len times. For example, a 3-character tag gives 3 spaces. The padding is
                // passed with the title to the holder's three-argument setText.
                for (i in 0..tabLength - 1) {
                    blank += "　"
                }
                holder.setText(R.id.item_priview_titleId, "   " + data.goods_name, blank)
            } else if (tag.size == 2) {
                val tv1 = holder.getView<View>(R.id.item_priview_tag1)
                tv1.visibility = View.VISIBLE
                val tv2 = holder.getView<View>(R.id.item_priview_tag2)
                tv2.visibility = View.VISIBLE
                val tv3 = holder.getView<View>(R.id.item_priview_tag3)
                tv3.visibility = View.GONE
                holder.setText(R.id.item_priview_tag1, tag[0])
                holder.setText(R.id.item_priview_tag2, tag[1])
                val tab1Length = tag[0].length
                val tab2Length = tag[1].length
                var blank = ""
                // The range 0..sum is inclusive, so it yields sum + 1 spaces. For example, tags of
                // 2 and 3 characters give 6 spaces, one more than the one-tag rule would.
                for (i in 0..tab1Length + tab2Length) {
                    blank += "　"
                }
                holder.setText(R.id.item_priview_titleId, " " + data.goods_name, blank)
            } else if (tag.size >= 3) {
                val tv1 = holder.getView<View>(R.id.item_priview_tag1)
                tv1.visibility = View.VISIBLE
                val tv2 = holder.getView<View>(R.id.item_priview_tag2)
                tv2.visibility = View.VISIBLE
                val tv3 = holder.getView<View>(R.id.item_priview_tag3)
                tv3.visibility = View.VISIBLE
                holder.setText(R.id.item_priview_tag1, tag[0])
                holder.setText(R.id.item_priview_tag2, tag[1])
                holder.setText(R.id.item_priview_tag3, tag[2])
                val tab1Length = tag[0].length
                val tab2Length = tag[1].length
                val tab3Length = tag[2].length
                var blank = ""
                // The padding uses the same sum + 1 count over the first three tags. Tags after
                // the third are not shown and not counted.
                for (i in 0..tab1Length + tab2Length + tab3Length) {
                    blank += "　"
                }
                holder.setText(R.id.item_priview_titleId, "   " + data.goods_name, blank)
            }
        }

        else {
            // With a null or empty tag list, all three tag views are hidden and the title is set
            // without padding.
            val tv1 = holder.getView<View>(R.id.item_priview_tag1)
            tv1.visibility = View.GONE
            val tv2 = holder.getView<View>(R.id.item_priview_tag2)
            tv2.visibility = View.GONE
            val tv3 = holder.getView<View>(R.id.item_priview_tag3)
            tv3.visibility = View.GONE

            holder.setText(R.id.item_priview_titleId, data.goods_name)
        }

        // TextUtils.isEmpty is true for both null and "", and either case falls back to the
        // thumbnail.
        if (TextUtils.isEmpty(data!!.goods_img)) {
            Glide.with(mContext).load(data.goods_thumb).apply(requestOptions).into(imageView)
        } else {
            Glide.with(mContext).load(data!!.goods_img).apply(requestOptions).into(imageView)
        }
        // An empty promote_price falls back to shop_price.
        if (TextUtils.isEmpty(data!!.promote_price)) {
            holder.setText(R.id.item_preview_priceTv, data.shop_price)
        } else {
            holder.setText(R.id.item_preview_priceTv, data.promote_price)
        }
        val oldPriceString = data.market_price
        holder.setText(R.id.itemPreview_oldMoneyTv, oldPriceString, true)
    }
}
