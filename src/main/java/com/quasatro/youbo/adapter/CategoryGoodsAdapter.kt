/*
 * Binds category goods rows into a list item, choosing on every bind between a shop layout and a
 * VIP layout from UrlUtil.baseUserType. Both layouts load a rounded thumbnail, show up to three
 * tag labels with the title padded by full-width spaces so it clears them, and prefer the promote
 * price over the shop price. Only the shop layout has the shelf button and the share button. A
 * shelf tap sends the goods id through an UpperShelfPresenter with a request code. The reply comes
 * back to onMsgResult, which shows a toast, flips is_onshelf on the row held in clikBean and
 * redraws the whole list.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.model.CategoryBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.UpperShelfPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemView

import java.util.HashMap

/**
 * Holds the hosting activity for toasts, colors, presenters and share popups, and implements the
 * constant interfaces so names such as int_ZREO and STR_GOODS_ID can be used unqualified.
 */
class CategoryGoodsAdapter(var activity: Activity) : BaseQuickAdapter<CategoryBean.Data, MyBaseViewHolder>(R.layout.item_shouye_category), ConstantIntUtils, IReturnItemView, ConstantStringUtils {
    /**
     * Built once in init and reused for every thumbnail load; each !! below depends on init having
     * set it.
     */
    var requestOptins: RequestOptions? = null
    /**
     * Replaced by a new helper on every share tap; only the latest one is kept.
     */
    var shareHelper: ShareInfoHelper? = null
    /**
     * The row whose shelf flag onMsgResult changes; it is set on the tap and set again when the
     * reply arrives.
     */
    var clikBean: CategoryBean.Data? = null

    init {
        // Corner radius is 22; the placeholder and the error fallback use the same image, so a
        // missing thumbnail and a failed load look alike.
        requestOptins = RequestOptions.bitmapTransform(RoundedCorners(22))
        requestOptins!!.placeholder(R.mipmap.goods_null_img)
        requestOptins!!.error(R.mipmap.goods_null_img)
    }

    override fun onMsgResult(item: Int, result: String) {

        // Only the first component of MainData is used, and its error_desc is toasted for every
        // reply whatever the request code; malformed JSON makes Gson throw before anything
        // changes.
        val (status) = Gson().fromJson(result, ReturnBean.MainData::class.java)
        ToastCommonUtils.showCommonToast(activity, status.error_desc)

        // item is the request code that was given to doHttp: int_ZREO when putting the goods on
        // the shelf, int_ONE when taking it off. The flag is set from this code alone, and status
        // is used only for the toast.
        if (item == int_ZREO) {

            // clikBean is the row whose request this reply answers (see shelfPresenter).
            clikBean!!.`is_onshelf` = "1"

        } else if (item == int_ONE) {

            // Off-shelf reply: the row now reads as not on the shelf, so the button offers 上架店铺
            // again.
            clikBean!!.`is_onshelf` = "0"

        }
        // Redraws every row rather than one position, so setColor runs again with the new flag.
        notifyDataSetChanged()
    }

    /** A presenter whose reply is applied to [bean], whichever row was clicked since. */
    private fun shelfPresenter(bean: CategoryBean.Data) = UpperShelfPresenter(object : IReturnItemView {
        override fun onMsgResult(position: Int, result: String) {
            // The assignment must come before the delegate call, because onMsgResult reads
            // clikBean and not any row passed to it.
            clikBean = bean
            this@CategoryGoodsAdapter.onMsgResult(position, result)
        }
    }, activity)


    /**
     * Called for each bind of a recycled holder, so a change to baseUserType shows up the next
     * time the list is notified.
     */
    override fun convert(helper: MyBaseViewHolder, item: CategoryBean.Data) {


        if (UrlUtil.baseUserType) {

            layoutShop(item, helper)

        } else {

            layoutVip(item, helper)
        }


    }

    /**
     * Every view state is set on each bind, because a recycled holder still carries the previous
     * row's labels, listeners and image.
     */
    fun layoutShop(item: CategoryBean.Data, helper: MyBaseViewHolder) {


        (helper.getView<View>(R.id.layout_vip) as LinearLayout).visibility = View.GONE
        (helper.getView<View>(R.id.layout_shop) as LinearLayout).visibility = View.VISIBLE

        val tv_add_shop: TextView = helper.getView(R.id.tv_add_shop)


        // Only the value "1" counts as on the shelf; an empty flag and any other value both render
        // as not on the shelf.
        if (!StringUtils.isEmpty(item.`is_onshelf`)) {

            if (item.`is_onshelf` == "1") {

                setColor(tv_add_shop, true)

            } else {

                setColor(tv_add_shop, false)
            }

        } else {

            setColor(tv_add_shop, false)
        }


        // 上架 / 下架
        tv_add_shop.setOnClickListener {

            // A tap on a row with an empty flag sends nothing and sets no clikBean, so that row
            // cannot be shelved from here.
            if (!StringUtils.isEmpty(item.`is_onshelf`)) {

                clikBean = item

                // The request body carries only the goods id; the direction travels as the request
                // code.
                val hashMap = HashMap<String, String>()
                hashMap.put(STR_GOODS_ID, item.id)

                // Example: is_onshelf "0" sends int_ZREO and the reply sets "1"; is_onshelf "1"
                // sends int_ONE and the reply sets "0".
                if (item.`is_onshelf` != "1") {

                    // 上架
                    shelfPresenter(item).doHttp(activity, hashMap, int_ZREO)

                } else {

                    // 下架
                    shelfPresenter(item).doHttp(activity, hashMap, int_ONE)
                }
            }


        }

        // Each tap builds a new share helper for this row's id, passing split_money or "0.0" when
        // it is empty, the same default the earnings label shows.
        helper.getView<TextView>(R.id.tv_show_buy).setOnClickListener {
            if (StringUtils.isEmpty(item.split_money)) {

                shareHelper = ShareInfoHelper(activity, helper.getView(R.id.tv_show_buy), item.id, "0.0", true, null, null)

            } else {

                shareHelper = ShareInfoHelper(activity, helper.getView(R.id.tv_show_buy), item.id, item.split_money, true, null, null)
            }

            shareHelper!!.setShare()

        }


        // 设置图片
        if (item.goods_thumb != null) {
            // A null thumbnail still goes through Glide with an empty model, so the recycled view
            // gets the fallback image instead of keeping an earlier row's picture.
            Glide.with(mContext).load(item.goods_thumb).apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_shouye_category_imgId_shop))
        } else {
            Glide.with(mContext).load("").apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_shouye_category_imgId_shop))
        }


        // 标签处理
        if (item.tag != null && item.tag.isNotEmpty()) {

            // Tag counts above three show only the first three labels.
            val tSize = item.tag.size

            // 一个标签
            if (tSize == int_ONE) {
                // One label is shown and the other two are hidden, so labels left over from a
                // recycled row with more tags disappear.
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                        .setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                        .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                        .setText(R.id.item_shouye_category_lable01Tv_shop, item.tag[int_ZREO])

                // This pads the title with one full-width space (U+3000) per label character, then
                // three ASCII spaces, leaving room for the label text. Example: tags "新品" and "包邮"
                // give 4 full-width spaces plus 3 spaces.
                val lable01Len = item.tag[0].length
                // Builds one full-width space per character of the label, then three ASCII spaces
                // go before the name.
                var blackBlank = ""
                for (i in 0..lable01Len - 1) {
                    blackBlank += "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, "$blackBlank   ${item.goods_name}")
            } else if (tSize == int_TWO) {


                // 两个标签
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                        .setVisible(R.id.item_shouye_category_lable02Tv_shop, true)
                        .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                        .setText(R.id.item_shouye_category_lable01Tv_shop, item.tag[int_ZREO])
                        .setText(R.id.item_shouye_category_lable02Tv_shop, item.tag[int_ONE])
                val lable01Len = item.tag[0].length
                val lable02Len = item.tag[1].length
                var blackBlank = ""
                // Pads for both labels together. Example: labels of length 2 and 3 give five
                // full-width spaces, then three spaces.
                for (i in 0..lable01Len + lable02Len - 1) {
                    blackBlank += "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, "$blackBlank   ${item.goods_name}")
            } else if (tSize >= int_THREE) {

                // 三个标签
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                        .setVisible(R.id.item_shouye_category_lable02Tv_shop, true)
                        .setVisible(R.id.item_shouye_category_lable03Tv_shop, true)
                        .setText(R.id.item_shouye_category_lable01Tv_shop, item.tag[int_ZREO])
                        .setText(R.id.item_shouye_category_lable02Tv_shop, item.tag[int_ONE])
                        .setText(R.id.item_shouye_category_lable03Tv_shop, item.tag[int_TWO])
                val lable01Len = item.tag[0].length
                val lable02Len = item.tag[1].length
                val lable03Len = item.tag[2].length
                var blackBlank = ""
                // Only the first three tags count. Example: four tags of length 2 each give six
                // full-width spaces.
                for (i in 0..lable01Len + lable02Len + lable03Len - 1) {
                    blackBlank += "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, "$blackBlank   ${item.goods_name}")
            }
        } else {

            // With no tags, all three labels are hidden and the title is shown without padding.
            helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, false)
                    .setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                    .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)

            helper.setText(R.id.item_shouye_category_titleId_shop, item.goods_name)

        }

        // The promote price wins when it is not empty; otherwise the shop price is shown as it
        // stands.
        if (!StringUtils.isEmpty(item.promote_price)) {
            helper.setText(R.id.item_shouye_category_priceTv_shop, item.promote_price)
        } else {

            helper.setText(R.id.item_shouye_category_priceTv_shop, item.shop_price)
        }

        // An empty split_money shows "0.0", the same default the share tap uses.
        if (!StringUtils.isEmpty(item.split_money)) {
            helper.setText(R.id.item_shouye_category_earnTv, item.split_money)
        } else {

            helper.setText(R.id.item_shouye_category_earnTv, "0.0")
        }




        // The stock label shows ghost_count's string form, and the "0" branch is taken only when
        // that string is empty.
        if (StringUtils.isEmpty(item.ghost_count.toString())) {
            helper.setText(R.id.item_shouye_category_stockTv, "0")
        } else {

            helper.setText(R.id.item_shouye_category_stockTv, item.ghost_count.toString())
        }


    }

    /**
     * The VIP layout has no shelf or share buttons and shows a sales count in place of stock and
     * earnings; the padding and price rules match layoutShop.
     */
    fun layoutVip(item: CategoryBean.Data, helper: MyBaseViewHolder) {
        (helper.getView<View>(R.id.layout_vip) as LinearLayout).visibility = View.VISIBLE
        (helper.getView<View>(R.id.layout_shop) as LinearLayout).visibility = View.GONE

        // 设置图片
        if (item.goods_thumb != null) {
            Glide.with(mContext).load(item.goods_thumb).apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_shouye_category_imgId))
        } else {
            Glide.with(mContext).load("").apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_shouye_category_imgId))
        }


        // 标签处理
        if (item.tag != null && item.tag.isNotEmpty()) {

            val tSize = item.tag.size

            // 一个标签
            if (tSize == int_ONE) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                        .setVisible(R.id.item_shouye_category_lable02Tv, false)
                        .setVisible(R.id.item_shouye_category_lable03Tv, false)
                        .setText(R.id.item_shouye_category_lable01Tv, item.tag[int_ZREO])

                val lable01Len = item.tag[0].length
                var blackBlank = ""
                // Same padding rule as the shop layout: one full-width space per label character.
                for (i in 0..lable01Len - 1) {
                    blackBlank += "　"
                }
                helper.setText(R.id.item_shouye_category_titleId, "$blackBlank   ${item.goods_name}")
            } else if (tSize == int_TWO) {
                // 两个标签
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                        .setVisible(R.id.item_shouye_category_lable02Tv, true)
                        .setVisible(R.id.item_shouye_category_lable03Tv, false)
                        .setText(R.id.item_shouye_category_lable01Tv, item.tag[int_ZREO])
                        .setText(R.id.item_shouye_category_lable02Tv, item.tag[int_ONE])
                val lable01Len = item.tag[0].length
                val lable02Len = item.tag[1].length
                var blackBlank = ""
                for (i in 0..lable01Len + lable02Len - 1) {
                    blackBlank += "　"
                }
                helper.setText(R.id.item_shouye_category_titleId, "$blackBlank   ${item.goods_name}")
            } else if (tSize >= int_THREE) {
                // 三个标签
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                        .setVisible(R.id.item_shouye_category_lable02Tv, true)
                        .setVisible(R.id.item_shouye_category_lable03Tv, true)
                        .setText(R.id.item_shouye_category_lable01Tv, item.tag[int_ZREO])
                        .setText(R.id.item_shouye_category_lable02Tv, item.tag[int_ONE])
                        .setText(R.id.item_shouye_category_lable03Tv, item.tag[int_TWO])
                val lable01Len = item.tag[0].length
                val lable02Len = item.tag[1].length
                val lable03Len = item.tag[2].length
                var blackBlank = ""
                for (i in 0..lable01Len + lable02Len + lable03Len - 1) {
                    blackBlank += "　"
                }
                helper.setText(R.id.item_shouye_category_titleId, "$blackBlank   ${item.goods_name}")
            }
        } else {

            helper.setVisible(R.id.item_shouye_category_lable01Tv, false)
                    .setVisible(R.id.item_shouye_category_lable02Tv, false)
                    .setVisible(R.id.item_shouye_category_lable03Tv, false)

            helper.setText(R.id.item_shouye_category_titleId, item.goods_name)
        }

        if (!StringUtils.isEmpty(item.promote_price)) {
            helper.setText(R.id.item_shouye_category_priceTv, item.promote_price)
        } else {

            helper.setText(R.id.item_shouye_category_priceTv, item.shop_price)
        }


        // The count is appended after the 销量： prefix with no empty check, unlike the stock label
        // in the shop layout.
        helper.setText(R.id.item_shouye_category_marketPriceTv, "销量：" + item.ghost_count)
    }


    //true 是下架
    fun setColor(textView: TextView, isbool: Boolean) {

        // layoutShop passes true only when is_onshelf is "1"; the button then offers 下架店铺 in the
        // main color on a red hollow background, and otherwise it offers 上架店铺 in grey on a grey
        // background.
        if (isbool) {

            textView.text = "下架店铺"

            textView.setTextColor(ContextCompat.getColor(activity, R.color.mainColor))

            textView.setBackgroundResource(R.drawable.red_circle_hollow_bg)
        } else {

            textView.text = "上架店铺"

            textView.setTextColor(ContextCompat.getColor(activity, R.color.textShouAdver_grey))

            textView.setBackgroundResource(R.drawable.grey_circle_hollow_bg)

        }

    }
}
