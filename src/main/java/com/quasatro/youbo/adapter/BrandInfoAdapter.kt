/*
 * Binds a list of goods rows in one of two layouts, chosen on each bind by UrlUtil.baseUserType.
 * The merchant layout has a shelf toggle, a share button, earnings and stock. The vip layout shows
 * price and sales. Both layouts load a rounded thumbnail with shared Glide options and pad the
 * start of the title according to the goods' tags. A shelf click sends the goods id through an
 * UpperShelfPresenter, whose reply flips that goods' is_onshelf flag and redraws every row; the
 * toggle's look is derived only from that flag.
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
import com.quasatro.youbo.model.BrandInfoBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.presenter.UpperShelfPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemView

/**
 * The adapter is itself an IReturnItemView, so the per-click presenter wrapper can forward replies
 * to onMsgResult. The constant interfaces supply int_ZREO, int_ONE, int_TWO, int_THREE and
 * STR_GOODS_ID used below.
 */
class BrandInfoAdapter(activity: Activity) : BaseQuickAdapter<BrandInfoBean.Good, MyBaseViewHolder>(R.layout.item_shouye_category), ConstantIntUtils, ConstantStringUtils, IReturnItemView {
    var activity: Activity = activity
    var gson = Gson()
    /**
     * The goods whose is_onshelf the next shelf reply changes. It is set on click and set again by
     * the presenter callback, and stays null until the first shelf click.
     */
    var clikBean: BrandInfoBean.Good?=null
    /**
     * Holds the helper from the most recent share click; each click replaces it.
     */
    var shareHelper: ShareInfoHelper?=null
    var requestOptins:RequestOptions?=null
    /**
     * Built once and shared by every Glide load in both layouts: corners rounded with radius 22
     * px, and goods_null_img used as both the loading placeholder and the error image.
     */
    init {
        //圆角转化
        requestOptins=RequestOptions.bitmapTransform(RoundedCorners(22))
        requestOptins!!.placeholder(R.mipmap.goods_null_img)
        requestOptins!!.error(R.mipmap.goods_null_img)
    }

    /**
     * item is the code passed to doHttp: int_ZREO put the goods on the shelf, int_ONE took them
     * off. The change is written to clikBean, the item whose button sent this request (see
     * shelfPresenter), and the toast shows whatever the server returned.
     */
    override fun onMsgResult(item: Int, result: String) {
        // The toast shows status.error_desc from the parsed reply for either code, before the flag
        // is updated.
        val mData = gson.fromJson<ReturnBean.MainData>(result, ReturnBean.MainData::class.java)
        ToastCommonUtils.showCommonToast(activity, mData.status.error_desc)
        if(item == int_ZREO) {
            clikBean!!.is_onshelf="1"
            //上架
        } else if (item == int_ONE) {
            //下架
            clikBean!!.is_onshelf="0"
        }
        // Rebinds every row, so convert calls setColor again and the clicked row's button switches
        // its label and colors.
        notifyDataSetChanged()
    }

    /** A presenter whose reply is applied to [bean], whichever row was clicked since. */
    private fun shelfPresenter(bean: BrandInfoBean.Good) = UpperShelfPresenter(object : IReturnItemView {
        override fun onMsgResult(position: Int, result: String) {
            clikBean = bean
            this@BrandInfoAdapter.onMsgResult(position, result)
        }
    }, activity)

    /**
     * The layout is chosen on every bind, and each layout hides the other's container. A recycled
     * row therefore never shows both layouts.
     */
    override fun convert(helper: MyBaseViewHolder, item: BrandInfoBean.Good) {

        if (UrlUtil.baseUserType) {
            layoutShop(item, helper)
        } else {
            layoutVip(item, helper)
        }
    }

    fun layoutShop(item: BrandInfoBean.Good, helper: MyBaseViewHolder) {
        //vip布局
        var vip = helper.getView<LinearLayout>(R.id.layout_vip)
        vip.visibility = View.GONE
        //商户布局
        var shop = helper.getView<LinearLayout>(R.id.layout_shop)
        shop.visibility = View.VISIBLE

        val add_shop = helper.getView<TextView>(R.id.tv_add_shop)

        // Only is_onshelf exactly "1" gives the take-down style. "0", any other value, or an empty
        // value gives the put-up style.
        if (!StringUtils.isEmpty(item.is_onshelf)) {
            if (item.is_onshelf.equals("1")) {
                setColor(add_shop, true)
            } else {
                setColor(add_shop, false)
            }

        } else {
            setColor(add_shop, false)
        }

        // The listener is set on every bind because views are recycled, and it captures this
        // bind's item. An empty is_onshelf ignores the click. Otherwise the goods id is sent with
        // the code opposite to the current state: int_ZREO when the flag is not "1", int_ONE when
        // it is.
        add_shop.setOnClickListener {
            //上下架
            if (!StringUtils.isEmpty(item.is_onshelf)) {
                clikBean = item
                //0-》下架 1-》添加 单个上下架
                var params = HashMap<String,String>()
                params.put(STR_GOODS_ID, item.id)
                if (!item.is_onshelf.equals("1")) {
                    //上架
                    shelfPresenter(item).doHttp(activity,params, int_ZREO)
                } else {
                    //下架
                    shelfPresenter(item).doHttp(activity,params, int_ONE)
                }
            }
        }
        val share = helper.getView<TextView>(R.id.tv_show_buy)
        // Shares this goods from the share button, passing split_money, or "0.0" when it is empty.
        share.setOnClickListener{
            if (StringUtils.isEmpty(item.split_money)) {
                shareHelper = ShareInfoHelper(activity, helper.getView(R.id.tv_show_buy), item.id, "0.0", true, null, null)
            } else {
                shareHelper = ShareInfoHelper(activity, helper.getView(R.id.tv_show_buy), item.id, item.split_money, true, null, null)
            }
            shareHelper!!.setShare()
        }

        //商品图片
        if (item.goods_thumb != null) {
            Glide.with(mContext).load(item.goods_thumb).apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_shouye_category_imgId_shop))
        } else {
            // With no thumbnail an empty model is still loaded into the view. Glide then replaces
            // a recycled view's previous image with the goods_null_img placeholder from
            // requestOptins.
            Glide.with(mContext).load("").apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_shouye_category_imgId_shop))
        }
        // Only tag counts of 1 to 3 get labels. Any other size hides the labels and shows the plain
        // title.
        if (item.tag != null && item.tag.size in int_ONE..int_THREE) {
            var size: Int = item.tag.size
            if (size == int_ONE) {
                // Unused label views are hidden explicitly, because a recycled row may still show
                // labels from an earlier item.
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true).setVisible(R.id.item_shouye_category_lable02Tv_shop, false).setVisible(R.id.item_shouye_category_lable03Tv_shop, false).setText(R.id.item_shouye_category_lable01Tv_shop, item.tag.get(int_ZREO))
                // One full-width space per character of the tag, then three ASCII spaces, are
                // prepended to the title. For example, a 2-character tag gives two full-width
                // spaces plus three spaces before goods_name. A zero-length tag makes the range
                // 0..-1 empty, leaving only the three spaces.
                var length = item.tag.get(0).length
                var index = 0
                var blank = ""
                for (i in index..length - 1) {
                    blank = blank + "　"
                }

                helper.setText(R.id.item_shouye_category_titleId_shop, blank + "   " + item.goods_name)

            } else if (size == int_TWO) {
                var lenght0 = 0
                var lenght1 = 0
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true).setVisible(R.id.item_shouye_category_lable02Tv_shop, true).setVisible(R.id.item_shouye_category_lable03Tv_shop, false).setText(R.id.item_shouye_category_lable01Tv_shop, item.tag.get(int_ZREO)).setText(R.id.item_shouye_category_lable02Tv_shop, item.tag.get(int_ONE))
                lenght0 = item.tag.get(0).length
                lenght1 = item.tag.get(1).length

                var index = 0
                var blank = ""
                // Same padding over the summed lengths: tags of 2 and 3 characters give 5
                // full-width spaces before the three ASCII spaces.
                for (i in index..(lenght0 + lenght1 - 1)) {
                    blank = blank + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, blank + "   " + item.goods_name)
            } else if (size == int_THREE) {
                var lenght0 = 0
                var lenght1 = 0
                var lenght2 = 0
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true).setVisible(R.id.item_shouye_category_lable02Tv_shop, true).setVisible(R.id.item_shouye_category_lable03Tv_shop, true).setText(R.id.item_shouye_category_lable01Tv_shop, item.tag.get(int_ZREO)).setText(R.id.item_shouye_category_lable02Tv_shop, item.tag.get(int_ONE)).setText(R.id.item_shouye_category_lable03Tv_shop, item.tag.get(int_TWO))
                lenght0 = item.tag.get(0).length
                lenght1 = item.tag.get(1).length
                lenght2 = item.tag.get(2).length
                var index = 0
                var blank = ""
                // Three tags of lengths 1, 2 and 2 give 5 full-width spaces, then the three ASCII
                // spaces.
                for (i in index..(lenght0 + lenght1 + lenght2 - 1)) {
                    blank = blank + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, blank + "   " + item.goods_name)
            }
        } else {
            // Hides all three labels so none linger from a recycled row, and shows the title
            // without padding.
            helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, false).setVisible(R.id.item_shouye_category_lable02Tv_shop, false).setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
            helper.setText(R.id.item_shouye_category_titleId_shop, item.goods_name)
        }

        //优惠价
        if (!StringUtils.isEmpty(item.promote_price)) {
            // Shows promote_price when set, otherwise falls back to shop_price.
            helper.setText(R.id.item_shouye_category_priceTv_shop, item.promote_price)
        } else {
            helper.setText(R.id.item_shouye_category_priceTv_shop, item.shop_price)
        }
        //赚
        if (!StringUtils.isEmpty(item.split_money)) {
            // Earnings fall back to "0.0", the same default the share button passes.
            helper.setText(R.id.item_shouye_category_earnTv, item.split_money)
        } else {
            helper.setText(R.id.item_shouye_category_earnTv, "0.0")
        }
        //库存

        if (StringUtils.isEmpty(item.ghost_count.toString())) {
            helper.setText(R.id.item_shouye_category_stockTv, "0")
        } else {
            helper.setText(R.id.item_shouye_category_stockTv, item.ghost_count.toString())
        }
    }

    /**
     * Mirrors layoutShop's image, tag, title-padding and price logic on the vip views, without the
     * shelf and share buttons or the earnings line.
     */
    fun layoutVip(item: BrandInfoBean.Good, helper: MyBaseViewHolder) {
        //vip布局
        var vip = helper.getView<LinearLayout>(R.id.layout_vip)
        vip.visibility = View.VISIBLE
        var shop = helper.getView<LinearLayout>(R.id.layout_shop)
        shop.visibility = View.GONE
        if (item.goods_thumb != null) {
            Glide.with(mContext).load(item.goods_thumb).apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_vip_img))
        } else {
            Glide.with(mContext).load("").apply(requestOptins!!).into(helper.getView<ImageView>(R.id.item_vip_img))
        }
        // Same rule as the merchant layout: only 1 to 3 tags show labels and pad the title, and
        // any other count shows the plain title.
        if (item.tag != null && item.tag.size in int_ONE..int_THREE) {
            var size: Int = item.tag.size
            if (size == int_ONE) {
                helper.setVisible(R.id.item_vip_lable01Tv, true).setVisible(R.id.item_vip_lable02Tv, false).setVisible(R.id.item_vip_lable03Tv, false).setText(R.id.item_vip_lable01Tv, item.tag.get(int_ZREO))
                var length = item.tag.get(0).length
                var index = 0
                var blank = ""
                for (i in index..length - 1) {
                    blank = blank + "　"
                }
                helper.setText(R.id.item_vip_titleId, blank + "   " + item.goods_name)

            } else if (size == int_TWO) {
                var lenght0 = 0
                var lenght1 = 0
                helper.setVisible(R.id.item_vip_lable01Tv, true).setVisible(R.id.item_vip_lable02Tv, true).setVisible(R.id.item_vip_lable03Tv, false).setText(R.id.item_vip_lable01Tv, item.tag.get(int_ZREO)).setText(R.id.item_vip_lable02Tv, item.tag.get(int_ONE))
                lenght0 = item.tag.get(0).length
                lenght1 = item.tag.get(1).length
                var index = 0
                var blank = ""
                for (i in index..(lenght0 + lenght1 - 1)) {
                    blank = blank + "　"
                }
                helper.setText(R.id.item_vip_titleId, blank + "   " + item.goods_name)
            } else if (size == int_THREE) {
                var lenght0 = 0
                var lenght1 = 0
                var lenght2 = 0
                helper.setVisible(R.id.item_vip_lable01Tv, true).setVisible(R.id.item_vip_lable02Tv, true).setVisible(R.id.item_vip_lable03Tv, true).setText(R.id.item_vip_lable01Tv, item.tag.get(int_ZREO)).setText(R.id.item_vip_lable02Tv, item.tag.get(int_ONE)).setText(R.id.item_vip_lable03Tv, item.tag.get(int_TWO))
                lenght0 = item.tag.get(0).length
                lenght1 = item.tag.get(1).length
                lenght2 = item.tag.get(2).length
                var index = 0
                var blank = ""
                for (i in index..(lenght0 + lenght1 + lenght2 - 1)) {
                    blank = blank + "　"
                }

                helper.setText(R.id.item_vip_titleId, blank + "   " + item.goods_name)
            }
        } else {
            // Hides every vip label so a recycled row keeps none from an earlier item.
            helper.setVisible(R.id.item_vip_lable01Tv, false).setVisible(R.id.item_vip_lable02Tv, false).setVisible(R.id.item_vip_lable03Tv, false)
            helper.setText(R.id.item_vip_titleId, item.goods_name)
        }
        // Current price prefers promote_price and falls back to shop_price, as in the merchant
        // layout.
        if (!StringUtils.isEmpty(item.promote_price)) {
            helper.setText(R.id.item_vip_currentPriceTv, item.promote_price)
        } else {
            helper.setText(R.id.item_vip_currentPriceTv, item.shop_price)
        }
        // The same ghost_count that the merchant layout shows as stock appears here after the
        // sales label.
        helper.setText(R.id.item_shouye_category_marketPriceTv, "销量：" + item.ghost_count)
    }

    /**
     * Styles the shelf toggle. When isbool is true the goods is on the shelf, so the button offers
     * taking it down, with main-color text on a red hollow background. When false it offers
     * putting the goods up, in grey on a grey hollow background.
     */
    fun setColor(textView: TextView, isbool: Boolean) {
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
