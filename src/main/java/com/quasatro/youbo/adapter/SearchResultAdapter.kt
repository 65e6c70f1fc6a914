/*
 * Binds search-result goods to the rows of a BaseQuickAdapter list and draws each row in one of
 * two layouts, chosen by UrlUtil.baseUserType. Both layouts load the image with one shared set of
 * Glide options, show up to three tag labels, pad the title with spaces so it sits after them, and
 * show the sales price. The shop layout adds a shelf toggle and a share button. A toggle click
 * sends the goods id through a fresh UpperShelfPresenter, with a code that says which way to
 * switch. The reply comes back through onMsgResult, which flips is_onshelf on the row held in
 * clikBean and redraws the list, so the shelf state lives in the data, and each bind restyles the
 * button from it.
 */
package com.quasatro.youbo.adapter

import android.app.Activity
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
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.SearchResultBean
import com.quasatro.youbo.presenter.UpperShelfPresenter
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.UrlUtil
import com.quasatro.youbo.utils.view.viewutil.ShareInfoHelper
import com.quasatro.youbo.view.IReturnItemView

/**
 * Implements IReturnItemView so it can take presenter replies, and the two constant interfaces so
 * that int_ZREO, int_ONE and STR_GOODS_ID can be used unqualified.
 */
class SearchResultAdapter(var activity: Activity) :
    BaseQuickAdapter<SearchResultBean.Data, MyBaseViewHolder>(
        R.layout.item_shouye_category
    ), ConstantIntUtils, IReturnItemView,ConstantStringUtils {
    /**
     * A single StringUtils, shared by every bind, for the emptiness checks and the sales-price
     * text.
     */
    var strUtils = StringUtils()
    /**
     * Glide options built in init and reused by every image load in both layouts; it is nullable
     * only because it is assigned in init rather than where it is declared.
     */
    var requestOptins: RequestOptions?
    var clikBean: SearchResultBean.Data?= null
    /**
     * Handles the reply to a shelf toggle; item is the code passed to doHttp in layoutShop. The
     * reply is applied to clikBean, the row whose click sent it (see shelfPresenter).
     */
    override fun onMsgResult(item: Int, result: String) {
        var returnBean = Gson().fromJson(result,ReturnBean.MainData::class.java)

            // The code tells which request this reply answers: int_ZREO was sent to put a row on
            // the shelf, so the row becomes "1"; int_ONE took it off, so it becomes "0". Any other
            // code leaves the row as it is, but the list is still redrawn.
            if(item == int_ZREO){
                clikBean!!.is_onshelf = "1"
            }else if(item == int_ONE){
                clikBean!!.is_onshelf = "0"
            }
            // Rebinds every row, so layoutShop reads the new is_onshelf and setColor restyles the
            // button.
            notifyDataSetChanged()

    }

    /** A presenter whose reply is applied to [bean], whichever row was clicked since. */
    private fun shelfPresenter(bean: SearchResultBean.Data) = UpperShelfPresenter(object : IReturnItemView {
        override fun onMsgResult(position: Int, result: String) {
            // Restores the row this presenter was made for before forwarding, because a later
            // click may have overwritten clikBean.
            clikBean = bean
            this@SearchResultAdapter.onMsgResult(position, result)
        }
    }, activity)

    init {
        // Rounds the corners with a 22-pixel radius; the same drawable serves as the placeholder
        // while loading and as the error image.
        requestOptins = RequestOptions.bitmapTransform(RoundedCorners(22))
        requestOptins!!.placeholder(R.mipmap.good_home_big_null_img)
        requestOptins!!.error(R.mipmap.good_home_big_null_img)
    }

    var shareHelper: ShareInfoHelper? = null
    /**
     * BaseQuickAdapter calls this for each bound row. The flag is read on every bind, so a change
     * to UrlUtil.baseUserType shows on the next redraw.
     */
    override fun convert(helper: MyBaseViewHolder, item: SearchResultBean.Data) {
        // True selects the shop layout, anything else the vip layout.
        if (UrlUtil.baseUserType) {
            layoutShop(helper,item)
        } else {
            layoutVip(helper,item)
        }

    }
    fun layoutShop(
        helper: MyBaseViewHolder,
        item: SearchResultBean.Data
    ) {
        // Each layout shows its own container and hides the other, because a recycled holder may
        // still show the other layout.
        helper.getView<LinearLayout>(R.id.layout_shop).visibility = View.VISIBLE
        helper.getView<LinearLayout>(R.id.layout_vip).visibility = View.GONE

        val tvAddShop: TextView = helper.getView(R.id.tv_add_shop)
        // Only exactly "1" gives the on-shelf style; an empty value or any other value gives the
        // other style.
        if(!strUtils.isEmpty(item.is_onshelf)){
            if(item.is_onshelf!!.equals("1"))
                setColor(tvAddShop,true)
            else
                setColor(tvAddShop,false)
        }else{
            setColor(tvAddShop,false)
        }

        tvAddShop.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A row with an empty is_onshelf is drawn in the off style, but clicking it does
                // nothing.
                if(!strUtils.isEmpty(item.is_onshelf)) {
                    clikBean = item
                    var map = HashMap<String,String>()
                    map.put(STR_GOODS_ID,item.goods_id!!)
                    // The direction follows the current state: a row at "0" sends int_ZREO and the
                    // reply sets it to "1"; a row at "1" sends int_ONE and ends at "0".
                    if (!item.is_onshelf!!.equals("1")) {
                        // A new presenter is made on each click, so its callback captures this
                        // item.
                        shelfPresenter(item).doHttp(activity,map,int_ZREO)
                    } else {
                        shelfPresenter(item).doHttp(activity,map,int_ONE)
                    }
                }
            }
        })

        val tvShowBuy: TextView = helper.getView(R.id.tv_show_buy)
        tvShowBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty split_money is passed as "0.0"; otherwise its text is passed unchanged.
                if (strUtils.isEmpty(item.split_money)) {
                    shareHelper = ShareInfoHelper(
                        activity,
                        helper.getView(R.id.tv_show_buy), item.goods_id, "0.0", true,null,null
                    )
                } else {
                    shareHelper = ShareInfoHelper(
                        activity,
                        helper.getView(R.id.tv_show_buy), item.goods_id, item.split_money, true,null,null
                    )
                }
                // The helper is replaced on every click and kept in shareHelper.
                shareHelper!!.setShare()
            }
        })

        // With no image URL, nothing is loaded into this view.
        if (item?.img != null) {
            Glide.with(mContext)
                .load(item?.img)
                .apply(requestOptins!!)
                .into(helper.getView<ImageView>(R.id.item_shouye_category_imgId_shop));
        }

        // Up to 3 tags are shown. With more, only the first three are shown.
        if (item?.tag != null) {
            val size = item?.tag?.size
            // The size is compared with the int constants; a list of more than three tags falls
            // into the last branch.
            if (size == int_ZREO) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, false)
                    .setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                    .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                helper.setText(R.id.item_shouye_category_titleId_shop, item.name)
            } else if (size == int_ONE) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                    .setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                    .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                    .setText(R.id.item_shouye_category_lable01Tv_shop, item?.tag!!.get(int_ZREO))
                // A tag of 2 characters gives two full-width spaces, then three ASCII spaces, then
                // the name.
                var tagLength = item?.tag!!.get(0).length
                var empty = "";
                // one full-width space per tag character, so the title starts after the labels
                for (i in 0..tagLength-1) {
                    empty = empty + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, empty + "   " + item?.name)
            } else if (size == int_TWO) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                    .setVisible(R.id.item_shouye_category_lable02Tv_shop, true)
                    .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
                    .setText(R.id.item_shouye_category_lable01Tv_shop, item?.tag!!.get(int_ZREO))
                    .setText(R.id.item_shouye_category_lable02Tv_shop, item?.tag!!.get(int_ONE))
                // Tags of 2 and 3 characters give five full-width spaces before the three ASCII
                // spaces and the name.
                var tagLength = item?.tag!!.get(0).length + item?.tag!!.get(1).length
                var empty = "";
                // An empty tag adds nothing to the padding, because 0..-1 is an empty range.
                for (i in 0..tagLength-1) {
                    empty = empty + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, empty + "   " + item?.name)
            } else if ((size ?: 0) >= int_THREE) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, true)
                    .setVisible(R.id.item_shouye_category_lable02Tv_shop, true)
                    .setVisible(R.id.item_shouye_category_lable03Tv_shop, true)
                    .setText(R.id.item_shouye_category_lable01Tv_shop, item?.tag!!.get(int_ZREO))
                    .setText(R.id.item_shouye_category_lable02Tv_shop, item?.tag!!.get(int_ONE))
                    .setText(R.id.item_shouye_category_lable03Tv_shop, item?.tag!!.get(int_TWO))
                // Only the first three tags count toward the padding, matching the labels shown.
                var tagLength = item?.tag!!.get(0).length + item?.tag!!.get(1).length + item?.tag!!.get(2).length
                var empty = "";
                for (i in 0..tagLength-1) {
                    empty = empty + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId_shop, empty + "   " + item?.name)
            }
        } else {
            // With no tag list, all labels are hidden and the name is shown without padding.
            helper.setVisible(R.id.item_shouye_category_lable01Tv_shop, false)
                .setVisible(R.id.item_shouye_category_lable02Tv_shop, false)
                .setVisible(R.id.item_shouye_category_lable03Tv_shop, false)
            helper.setText(R.id.item_shouye_category_titleId_shop, item?.name)
        }
        // The shown price is whatever getSalesPrice derives from the promote and shop prices.
        helper.setText(
            R.id.item_shouye_category_priceTv_shop,
            strUtils.getSalesPrice(item?.promote_price, item?.shop_price)
        )
        if(!strUtils.isEmpty(item?.ghost_count.toString())){
            helper.setText(R.id.item_shouye_category_stockTv,item?.ghost_count.toString())
        }
        // This is reset first because a recycled holder may still show the previous row's amount.
        // Only a positive split_money replaces it: "0" keeps ¥0.0, and "3.5" shows "¥3.5".
        helper.setText(R.id.item_shouye_category_earnTv, "¥0.0")
        if(!strUtils.isEmpty(item?.split_money) && item?.split_money!!.toDouble() >  0){
            helper.setText(R.id.item_shouye_category_earnTv, "¥" + item?.split_money)
        }
    }

    /**
     * Uses the same image, tag and price steps as layoutShop on the vip view ids, without the
     * shelf toggle, share button or earnings. Instead it shows item.number after a fixed stock
     * label.
     */
    fun layoutVip(
        helper: MyBaseViewHolder,
        item: SearchResultBean.Data
    ) {
        helper.getView<LinearLayout>(R.id.layout_shop).visibility = View.GONE
        helper.getView<LinearLayout>(R.id.layout_vip).visibility = View.VISIBLE
        if (item?.img != null) {
            Glide.with(mContext)
                .load(item?.img)
                .apply(requestOptins!!)
                .into(helper.getView<ImageView>(R.id.item_shouye_category_imgId));
        }
        // The tag cases mirror layoutShop, including the padding arithmetic, so a change to one
        // layout usually belongs in both.
        if (item?.tag != null) {
            val size = item?.tag?.size
            if (size == int_ZREO) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv, false)
                    .setVisible(R.id.item_shouye_category_lable02Tv, false)
                    .setVisible(R.id.item_shouye_category_lable03Tv, false)
                helper.setText(R.id.item_shouye_category_titleId, item.name)
            } else if (size == int_ONE) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                    .setVisible(R.id.item_shouye_category_lable02Tv, false)
                    .setVisible(R.id.item_shouye_category_lable03Tv, false)
                    .setText(R.id.item_shouye_category_lable01Tv, item?.tag!!.get(int_ZREO))
                var tagLength = item?.tag!!.get(0).length
                var empty = "";
                // one full-width space per tag character, so the title starts after the labels
                for (i in 0..tagLength-1) {
                    empty = empty + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId, empty + "   " + item?.name)
            } else if (size == int_TWO) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                    .setVisible(R.id.item_shouye_category_lable02Tv, true)
                    .setVisible(R.id.item_shouye_category_lable03Tv, false)
                    .setText(R.id.item_shouye_category_lable01Tv, item?.tag!!.get(int_ZREO))
                    .setText(R.id.item_shouye_category_lable02Tv, item?.tag!!.get(int_ONE))
                var tagLength = item?.tag!!.get(0).length + item?.tag!!.get(1).length
                var empty = "";
                for (i in 0..tagLength-1) {
                    empty = empty + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId, empty + "   " + item?.name)
            } else if ((size ?: 0) >= int_THREE) {
                helper.setVisible(R.id.item_shouye_category_lable01Tv, true)
                    .setVisible(R.id.item_shouye_category_lable02Tv, true)
                    .setVisible(R.id.item_shouye_category_lable03Tv, true)
                    .setText(R.id.item_shouye_category_lable01Tv, item?.tag!!.get(int_ZREO))
                    .setText(R.id.item_shouye_category_lable02Tv, item?.tag!!.get(int_ONE))
                    .setText(R.id.item_shouye_category_lable03Tv, item?.tag!!.get(int_TWO))
                var tagLength = item?.tag!!.get(0).length + item?.tag!!.get(1).length + item?.tag!!.get(2).length
                var empty = "";
                for (i in 0..tagLength-1) {
                    empty = empty + "　"
                }
                helper.setText(R.id.item_shouye_category_titleId, empty + "   " + item?.name)
            }
        } else {
            helper.setVisible(R.id.item_shouye_category_lable01Tv, false)
                .setVisible(R.id.item_shouye_category_lable02Tv, false)
                .setVisible(R.id.item_shouye_category_lable03Tv, false)
            helper.setText(R.id.item_shouye_category_titleId, item?.name)
        }
        helper.setText(
            R.id.item_shouye_category_priceTv,
            strUtils.getSalesPrice(item?.promote_price, item?.shop_price)
        )

        // The number is turned into text and appended to the fixed label.
        helper.setText(R.id.item_shouye_category_marketPriceTv,"库存：" + item?.number.toString())
    }
    /**
     * True gives the first label in mainColor on the red hollow background; false gives the second
     * label in grey on the grey background. Both branches set the text, color and background, so a
     * recycled view keeps none of its old style.
     */
    fun setColor(textView: TextView, isbool: Boolean) {
        if (isbool) {
            textView.text = "下架店铺"
            textView.setTextColor(activity.getResources().getColor(R.color.mainColor))
            textView.setBackgroundResource(R.drawable.red_circle_hollow_bg)
        } else {
            textView.text = "上架店铺"
            textView.setTextColor(activity.getResources().getColor(R.color.textShouAdver_grey))
            textView.setBackgroundResource(R.drawable.grey_circle_hollow_bg)
        }
    }
}
