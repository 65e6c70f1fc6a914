/*
 * Binds home-list goods (ShouyeRobBean.Good) to rows, drawing either a shop-style or a VIP-style
 * half of one row layout depending on UrlUtil.baseUserType and hiding the other half. In the shop
 * half, a shelf button sends the goods id through an UpperShelfPresenter. Its reply reaches
 * onMsgResult through a wrapper that first points clikBean at the clicked goods; onMsgResult then
 * shows a toast, flips the flag and re-binds every row. Both halves size the thumbnail to screen
 * width by banner height, load it through Glide with shared rounded-corner options, and show up to
 * three tag labels while padding the title with full-width spaces per tag character.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
import androidx.core.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.ShouyeRobBean
import com.quasatro.youbo.presenter.UpperShelfPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.ScreenLengthUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemView

import java.util.HashMap

/**
 * The null second argument gives the base adapter no initial list of goods.
 */
class HomeBottomAdapter(activity: Activity) : BaseQuickAdapter<ShouyeRobBean.Good, MyBaseViewHolder>(R.layout.item_shouye_bottom, null),
    ConstantIntUtils, IReturnItemView, ConstantStringUtils {
    /**
     * The color initializers below read the constructor parameter, not this
     * property, which is only assigned in init.
     */
    var activity: Activity
    /**
     * The item whose shelf reply onMsgResult applies. Each click sends through its own presenter
     * (shelfPresenter), which sets this to the clicked item just before the reply is applied.
     */
    var clikBean: ShouyeRobBean.Good? = null
    /**
     * Replaced on every share click, and setShare is called on the newest helper right after it is
     * built.
     */
    var shareHelper: ShareInfoHelper? = null
    var strUtil: StringUtils = StringUtils()
    /**
     * Grey text for the put-on-shelf label, which setColor uses when the goods is not marked "1".
     */
    var upperGoodsColor: Int = ContextCompat.getColor(activity, R.color.textShouAdver_grey)
    /**
     * Main color for the take-down label, shown while is_onshelf is "1".
     */
    var lowerGoodsColor: Int = ContextCompat.getColor(activity, R.color.mainColor)
    /**
     * One options object is shared by both layouts' Glide loads and rounds corners by 22 pixels;
     * init adds the placeholder and error image before any row binds.
     */
    var requestOptins: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(22))

    init {
        this.activity = activity
        requestOptins.placeholder(R.mipmap.good_home_big_null_img)
        requestOptins.error(R.mipmap.good_home_big_null_img)
    }

    /**
     * item is the operation code passed to doHttp, not a row position: the put-on code marks
     * clikBean "1", the take-down code marks it "0", and any other code only shows the toast and
     * refreshes.
     */
    override fun onMsgResult(item: Int, result: String) {
        // Gson throws on malformed JSON, so a bad reply stops here before the toast or the flag
        // change.
        val baseBean = Gson().fromJson(result, ReturnBean.MainData::class.java)
        ToastCommonUtils.showCommonToast(activity, baseBean.status.error_desc)
        if (item == int_ZREO) {
            clikBean!!.is_onshelf = "1"//1:上架店铺 0：下架
        } else if (item == int_ONE) {
            clikBean!!.is_onshelf = "0"//1:上架店铺 0：下架
        }
        // A full refresh re-runs convert for the shown rows, so setColor redraws the clicked row's
        // button from its new flag.
        this.notifyDataSetChanged()
    }

    /** A presenter whose reply is applied to [bean], whichever row was clicked since. */
    private fun shelfPresenter(bean: ShouyeRobBean.Good) = UpperShelfPresenter(object : IReturnItemView {
        override fun onMsgResult(position: Int, result: String) {
            // Reassigning the shared field only when this reply arrives ties it to this request's
            // goods; the click handler's own assignment can be overwritten by later clicks.
            clikBean = bean
            this@HomeBottomAdapter.onMsgResult(position, result)
        }
    }, activity)

    /**
     * Every bind reads the same global flag, so a change to UrlUtil.baseUserType shows only on
     * rows bound afterwards.
     */
    override fun convert(helper: MyBaseViewHolder, item: ShouyeRobBean.Good) {
        if (UrlUtil.baseUserType) {
            ShopLayout(helper, item)
        } else {
            VipLayout(helper, item)
        }
    }

    /**
     * true means the goods is on the shelf, so the button offers to take it down in the main color
     * with a red outline; false offers to put it on in grey with a grey outline.
     */
    fun setColor(textView: TextView, isbool: Boolean) {
        if (isbool) {
            textView.text = "下架店铺"
            textView.setTextColor(lowerGoodsColor)
            textView.setBackgroundResource(R.drawable.red_circle_hollow_bg)
        } else {
            textView.text = "上架店铺"
            textView.setTextColor(upperGoodsColor)
            textView.setBackgroundResource(R.drawable.grey_circle_hollow_bg)
        }
    }

    fun ShopLayout(helper: MyBaseViewHolder, item: ShouyeRobBean.Good) {
        // Both halves are set on every bind because rows are recycled, and a view may last have
        // been drawn in the other mode.
        val listLayout = helper.getView<LinearLayout>(R.id.layout_shop)
        listLayout.visibility = View.VISIBLE
        val goneLayout = helper.getView<LinearLayout>(R.id.layout_vip)
        goneLayout.visibility = View.GONE

        val addShop = helper.getView<TextView>(R.id.tv_add_shop)

        // An empty flag still draws the put-on label, but the click check below then ignores taps.
        if (!strUtil.isEmpty(item.is_onshelf)) {
            if (item.is_onshelf.equals("1")) {
                setColor(addShop, true)
            } else {
                setColor(addShop, false)
            }
        } else {
            setColor(addShop, false)
        }
        // The listener is replaced on each bind, so it captures the item currently in this row.
        addShop.setOnClickListener {
            if (!strUtil.isEmpty(item.is_onshelf)) {
                clikBean = item
                val addParms = HashMap<String, String>()
                addParms[STR_GOODS_ID] = item.id
                //店铺
                if (item.is_onshelf.equals("1")) {
                    // On-shelf goods send int_ONE and all others send int_ZREO; onMsgResult reads
                    // the same code to choose the new flag, and each click builds a fresh
                    // presenter.
                    shelfPresenter(item).doHttp(activity, addParms, int_ONE)
                } else {
                    shelfPresenter(item).doHttp(activity, addParms, int_ZREO)
                }
            }
        }

        helper.getView<TextView>(R.id.tv_show_buy).setOnClickListener {
            // Goods with an empty split_money share with the amount "0.0"; otherwise their
            // split_money is passed.
            if (strUtil.isEmpty(item.split_money)) {
                shareHelper = ShareInfoHelper(
                    activity, helper.getView(R.id.tv_show_buy),
                    item.id, "0.0",
                    true, null, null
                )

            } else {
                shareHelper = ShareInfoHelper(
                    activity, helper.getView(R.id.tv_show_buy),
                    item.id, item.split_money!!,
                    true, null, null
                )
            }
            shareHelper!!.setShare()
        }

        val imgVip = helper.getView<ImageView>(R.id.item_shouyeBottom_img_shop)
        // The cast requires the image's parent to be a RelativeLayout; width and height come from
        // ScreenLengthUtils and are recomputed on every bind.
        var params = imgVip.layoutParams as RelativeLayout.LayoutParams
        params.width = ScreenLengthUtils.getScreenWidth(mContext)
        params.height = ScreenLengthUtils.getBannerHeight(mContext)
        imgVip.layoutParams = params
        Glide.with(mContext).load(item.goods_thumb).apply(requestOptins).into(imgVip)

        // The earn field starts as market_price and is replaced below by split_money when that is
        // non-empty.
        helper.setText(R.id.item_shouyeBottom_earnTv_shop, item.market_price)
        // promote_price takes precedence over shop_price whenever it is non-empty.
        if (!strUtil.isEmpty(item.promote_price)) {
            //            促销价 item.promote_price
            helper.setText(R.id.item_shouyeBottom_priceTv_shop, item.promote_price)
        } else {
            //            系统售价 item.shop_price
            helper.setText(R.id.item_shouyeBottom_priceTv_shop, item.shop_price)
        }
        if (!strUtil.isEmpty(item.split_money)) {
            helper.setText(R.id.item_shouyeBottom_earnTv_shop, item.split_money)
        }
        // The stock text is written only when its string form is non-empty.
        if (!strUtil.isEmpty(item.ghost_count.toString())) {
            helper.setText(R.id.item_shouyeBottom_stockTv_shop, item.ghost_count.toString())
        }

        /**     标签添加*/
        when (item.tag.size) {

            // With no tags, all three labels are hidden and the title is shown without padding.
            int_ZREO -> {
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, false)
                helper.setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                helper.setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                helper.setText(
                    R.id.item_shouyeBottom_titleId_shop,
                    item.goods_name
                )
            }
            int_ONE -> {
                helper.setText(R.id.item_shouye_category_lable01Tv_shop, item.tag[int_ZREO])
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                helper.setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                helper.setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                //                        改变长度字符
                val lable01 = item.tag[0].length
                var blank = ""
                // 0..lable01 - 1 runs lable01 times, so a two-character tag gives two full-width
                // spaces, and three ASCII spaces then precede the name.
                for (i in 0..lable01 - 1) {
                    blank += "　"
                }
                helper.setText(R.id.item_shouyeBottom_titleId_shop, "$blank   ${item.goods_name}")
                //                        赋值标签前所需的空格
            }
            int_TWO -> {
                helper.setText(R.id.item_shouye_category_lable01Tv_shop, item.tag[int_ZREO])
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                helper.setText(R.id.item_shouye_category_lable02Tv_shop, item.tag[int_ONE])
                helper.setVisible(R.id.item_shouye_category_lable02Tv_shop, true)
                helper.setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                //                        改变长度字符
                val lable01 = item.tag[0].length
                val lable02 = item.tag[1].length
                var blank = ""
                // This range includes the sum itself, so it adds one space more than the tag
                // characters: tags of 2 and 3 characters give 0..5, six full-width spaces.
                for (i in 0..(lable01 + lable02)) {
                    blank += "　"
                }
                helper.setText(R.id.item_shouyeBottom_titleId_shop, "$blank   ${item.goods_name}")
                //                        赋值标签前所需的空格
            }
            else -> {
                // Any tag count not matched above reads exactly the first three tags, and later
                // tags are not shown.
                helper.setText(R.id.item_shouye_category_lable01Tv_shop, item.tag[int_ZREO])
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                helper.setText(R.id.item_shouye_category_lable02Tv_shop, item.tag[int_ONE])
                helper.setVisible(R.id.item_shouye_category_lable02Tv_shop, true)
                helper.setText(R.id.item_shouye_category_lable03Tv_shop, item.tag[int_TWO])
                helper.setVisible(R.id.item_shouye_category_lable03Tv_shop, true)
                //                        改变长度字符
                val lable01 = item.tag[0].length
                val lable02 = item.tag[1].length
                val lable03 = item.tag[2].length
                var blank = ""
                // The same inclusive range applies here: tags of 1, 2 and 2 characters give 0..5,
                // six spaces.
                for (i in 0..(lable01 + lable02 + lable03)) {
                    blank += "　"
                }
                helper.setText(R.id.item_shouyeBottom_titleId_shop, "$blank   ${item.goods_name}")
                //                        赋值标签前所需的空格
            }
        }
    }

    /**
     * Mirrors ShopLayout for the other user type with the unsuffixed view ids, but has no shelf or
     * share buttons and no split_money or stock fields.
     */
    fun VipLayout(helper: MyBaseViewHolder, item: ShouyeRobBean.Good) {
        val listLayout = helper.getView<LinearLayout>(R.id.layout_vip)
        listLayout.visibility = View.VISIBLE
        val goneLayout = helper.getView<LinearLayout>(R.id.layout_shop)
        goneLayout.visibility = View.GONE

        val imgVip = helper.getView<ImageView>(R.id.item_shouyeBottom_img)
        var params = imgVip.layoutParams as RelativeLayout.LayoutParams
        params.width = ScreenLengthUtils.getScreenWidth(mContext)
        params.height = ScreenLengthUtils.getBannerHeight(mContext)
        imgVip.layoutParams = params

        Glide.with(mContext).load(item.goods_thumb).apply(requestOptins).into(imgVip)
        // Unlike the shop half, the earn field keeps market_price here; the extra true goes to
        // MyBaseViewHolder's setText overload.
        helper.setText(R.id.item_shouyeBottom_earnTv, item.market_price, true)
        if (!strUtil.isEmpty(item.promote_price)) {
            //            促销价 item.promote_price
            helper.setText(R.id.item_shouyeBottom_priceTv, item.promote_price)
        } else {
            //            系统售价 item.shop_price
            helper.setText(R.id.item_shouyeBottom_priceTv, item.shop_price)
        }
        /**     标签添加*/
        when (item.tag.size) {

            int_ZREO -> {
                helper.setVisible(R.id.item_shouye_category_lable01Tv, false)
                helper.setVisible(R.id.item_shouye_category_lable02Tv, false)
                helper.setVisible(R.id.item_shouye_category_lable03Tv, false)
                helper.setText(
                    R.id.item_shouyeBottom_titleId,
                    item.goods_name
                )
            }
            int_ONE -> {
                helper.setText(R.id.item_shouye_category_lable01Tv, item.tag[int_ZREO])
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                helper.setVisible(R.id.item_shouye_category_lable02Tv, false)
                helper.setVisible(R.id.item_shouye_category_lable03Tv, false)
                //                        改变长度字符
                val lable01 = item.tag[0].length
                var blank = ""
                // This uses the same padding as ShopLayout: one full-width space per character of
                // a single tag.
                for (i in 0..lable01 - 1) {
                    blank += "　"
                }
                helper.setText(R.id.item_shouyeBottom_titleId, "$blank   ${item.goods_name}")
                //                        赋值标签前所需的空格
            }
            int_TWO -> {
                helper.setText(R.id.item_shouye_category_lable01Tv, item.tag[int_ZREO])
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                helper.setText(R.id.item_shouye_category_lable02Tv, item.tag[int_ONE])
                helper.setVisible(R.id.item_shouye_category_lable02Tv, true)
                helper.setVisible(R.id.item_shouye_category_lable03Tv, false)
                //                        改变长度字符
                val lable01 = item.tag[0].length
                val lable02 = item.tag[1].length
                var blank = ""
                // Two tags pad with one space more than their combined length, as in ShopLayout.
                for (i in 0..(lable01 + lable02)) {
                    blank += "　"
                }
                helper.setText(R.id.item_shouyeBottom_titleId, "$blank   ${item.goods_name}")
                //                        赋值标签前所需的空格
            }
            else -> {
                helper.setText(R.id.item_shouye_category_lable01Tv, item.tag[int_ZREO])
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                helper.setText(R.id.item_shouye_category_lable02Tv, item.tag[int_ONE])
                helper.setVisible(R.id.item_shouye_category_lable02Tv, true)
                helper.setText(R.id.item_shouye_category_lable03Tv, item.tag[int_TWO])
                helper.setVisible(R.id.item_shouye_category_lable03Tv, true)
                //                        改变长度字符
                val lable01 = item.tag[0].length
                val lable02 = item.tag[1].length
                val lable03 = item.tag[2].length
                var blank = ""
                // Three tags likewise pad with one space more than their total length.
                for (i in 0..(lable01 + lable02 + lable03)) {
                    blank += "　"
                }
                helper.setText(R.id.item_shouyeBottom_titleId, "$blank   ${item.goods_name}")
                //                        赋值标签前所需的空格
            }
        }
    }
}
