/*
 * Shows a popup where the user picks a product's spec options and quantity, then either adds it to
 * the cart through AddBuyCarPresenter or opens the order screen. setIniteShare must run once after
 * construction and before the window is shown: it inflates and wires the view and sizes the
 * selection arrays to the spec groups. Adapter callbacks update a shared map from group name to
 * chosen value, and that map drives the price, image and stock shown. onClick checks quantity and
 * selection in clikbuyGoods and routes to buyGoodsNows or addBuyCar, whose server reply comes back
 * through onMsgResult. The companion type, set before setup, decides which buttons show and what
 * they do.
 */
package com.quasatro.youbo.utils.view.pupuwindow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils
import com.google.gson.Gson
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.GoodsPopuWindowAdapter
import com.quasatro.youbo.model.GoodsInfoNewBean
import com.quasatro.youbo.model.ReturnBean
import com.quasatro.youbo.model.event.UserEnum
import com.quasatro.youbo.model.event.UserType
import com.quasatro.youbo.presenter.AddBuyCarPresenter
import com.quasatro.youbo.ui.main.activity.CommitOrderSecondActivity
import com.quasatro.youbo.utils.http.NetUtil
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.utils.tool.OneLoginUtil
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.tool.mPreferenceDelegates
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.utils.view.pictureview.JBrowseImgTwoActivity
import com.quasatro.youbo.view.BuyCarCheckView
import com.quasatro.youbo.view.IReturnItemView

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener for every button and as the IReturnItemView the cart presenter
 * reports back to.
 */
class GoodSizePopupwindow(var mContext: Activity, var goodsinfo: GoodsInfoNewBean.MainData) : PopupWindow(), ConstantIntUtils, View.OnClickListener, ConstantStringUtils, IReturnItemView {


    private var view: View? = null

    /**
     * Stored preference under STR_SID, defaulting to an empty string; an empty value makes
     * clikbuyGoods start login instead of buying.
     */
    var token by mPreferenceDelegates.preference(mContext, STR_SID, "")

    /**
     * Maps each spec group name to the value chosen in it, so each group holds at most one entry;
     * empty means nothing is chosen.
     */
    private var arrayList: HashMap<String, GoodsInfoNewBean.Value>? = null

    var adapter: GoodsPopuWindowAdapter? = null
    /**
     * Base sale price string from getSalesPrice; option prices are added to it on every selection
     * change, and it is never changed by them.
     */
    var money = "0"
    var strUtils = StringUtils()
    var showImageNow = ""
    /**
     * Stock for the current selection as a string: goods_number at setup, then recomputed by
     * setGoodsStock; clikbuyGoods compares the quantity against it.
     */
    var goodsStock = "0"
    var presenter: AddBuyCarPresenter? = null
    var buycarclik: BuyCarCheckView? = null

    var goodsRule_numTv: TextView? = null
    private var goodsRule_chooseTv: TextView? = null
    private var goodsRule_priceTv: TextView? = null
    private var goodsRule_stockTv: TextView? = null
    private var goodsImage: ImageView? = null
    /**
     * These three arrays have one slot per spec group, indexed by the adapter's clikItem; they
     * stay null when the product has no specification.
     */
    var chooseds: BooleanArray? = null
    var selectedNames: Array<String?>? = null
    var selectedIds: Array<String?>? = null
    var layout_live_buy: LinearLayout? = null
    var laout_goods_buy: LinearLayout? = null

    companion object {
        /**
         * Shared by all instances and read in setIniteShare and onClick: per the comments in
         * setup, int_ZREO is buy now, int_ONE is add to cart and int_TWO is the live-room layout
         * with both buttons.
         */
        var type: Int = 0

        var isUnStart:Boolean = false
    }

    /**
     * Receives the reply to the request that addBuyCar sends with code int_ZREO; on success it
     * notifies the registered BuyCarCheckView, posts UpdataCar on EventBus so other screens can
     * refresh the cart, and shows the server's message.
     */
    override fun onMsgResult(item: Int, result: String) {
        if (item == int_ZREO) {

            val returnBean = Gson().fromJson(result.toString(), ReturnBean.MainData::class.java)

            if (returnBean.status.succeed == int_ONE) {
                if(buycarclik!=null){
                    buycarclik!!.clikChildCheck()
                }

                EventBus.getDefault().post(UserEnum.UpdataCar)

                ToastCommonUtils.showCommonToast(mContext, returnBean.status.error_desc)
            }

        }
    }


    override fun onClick(v: View?) {
        when (v!!.id) {

            // The count never drops below 1; it is changed only through these buttons, so its text
            // always parses as an integer.
            R.id.goodsRule_minusRelative -> if (goodsRule_numTv!!.text.toString().toInt() == 1) {
                ToastCommonUtils.showCommonToast(mContext, "不能再减了")
                return
            } else {
                goodsRule_numTv!!.text = (goodsRule_numTv!!.text.toString().toInt() - int_ONE).toString()
            }
            // An empty limited_buy_num blocks any increase; a limit equal to int_ZREO means no
            // limit, and any other value caps the count at that number.
            R.id.goodsRule_addRelative -> if (strUtils.isEmpty(goodsinfo.data.limited_buy_num)) {
                ToastCommonUtils.showCommonToast(mContext, "本商品限购1件")
                return
            } else if (goodsinfo.data.limited_buy_num.toInt() == int_ZREO) {
                goodsRule_numTv!!.text = (goodsRule_numTv!!.text.toString().toInt() + int_ONE).toString()
            } else if (goodsinfo.data.limited_buy_num.toInt() <= goodsRule_numTv!!.text.toString().toInt()) {
                ToastCommonUtils.showCommonToast(mContext, "本商品限购" + goodsinfo.data.limited_buy_num.toInt() + "件")
                return
            } else {
                goodsRule_numTv!!.text = (goodsRule_numTv!!.text.toString().toInt() + int_ONE).toString()
            }
            // 加入购物车
            R.id.popupGoodRule_buy -> clikbuyGoods(if (type == int_TWO) int_ONE else type)
            R.id.tv_live_addcar -> clikbuyGoods(if (type == int_TWO) int_ONE else type)
            // 立即下单
            R.id.popupGoodRule_live_buy -> clikbuyGoods(type)
            R.id.tv_live_buy -> clikbuyGoods(type)
            else -> {
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: network, login, quantity text, stock,
     * minimum purchase, then that every spec group has a choice.
     */
    fun clikbuyGoods(type: Int) {


        //如果没有网络
        if (!NetUtil.isNetworkConnected()) {
            ToastCommonUtils.showCommonToast(mContext, "网络不给力")
            return
        }

        //登录
        if (strUtils.isEmpty(token)) {
            // With no token, login starts and the host activity is finished, so the user has to
            // reopen the product after signing in.
            OneLoginUtil(mContext).start(mContext!!.applicationContext, UserType.LOGIN, HashMap())
            mContext.finish()
            return
        }

        if (goodsStock == null) {
            ToastCommonUtils.showCommonToast(mContext, "商品库存不足")
            return
        }

        if (strUtils.isEmpty(goodsRule_numTv!!.text.toString())) {
            ToastCommonUtils.showCommonToast(mContext, "商品库存不足")
            return
        }
        // Example: goodsStock "3" and a count of 4 stops here; with a partial spec selection
        // goodsStock is the whole product's goods_number.
        if (goodsStock.toInt() < goodsRule_numTv!!.text.toString().toInt()) {
            ToastCommonUtils.showCommonToast(mContext, "商品库存不足")
            return
        }
        if (!strUtils.isEmpty(goodsinfo.data.start_buy_num)
                && goodsinfo.data.start_buy_num.toInt() > goodsRule_numTv!!.text.toString().toInt()) {
            ToastCommonUtils.showCommonToast(mContext, "本商品" + goodsinfo.data.start_buy_num.toInt() + "件起购")
            return
        }

        // Products with no specification skip the selection check, because chooseds was never
        // created for them.
        if (goodsinfo.data.attr_goods_info.specification == null) {

            buyGoodsNows(goodsinfo, type)
            dismiss()

            return
        }

        var isclik = true
        // Any unchosen group blocks the purchase; with every group chosen, selectedIds holds one
        // id per group.
        for (ischoose in chooseds!!) {
            if (!ischoose) {
                isclik = false
            }
        }
        if (!isclik) {
            ToastCommonUtils.showCommonToast(mContext, "请选择商品属性")
            return
        }
        dismiss()

        buyGoodsNows(goodsinfo, type)
    }


    /**
     * 购买商品
     */
    fun buyGoodsNows(goodsinfo: GoodsInfoNewBean.MainData, type: Int) {
        // int_ONE sends the cart request instead of opening the order screen; the int_TWO case
        // only differs by the extra live flag below.
        if (type == int_ONE) {
            addBuyCar()
            return
        }

        val intent = Intent(mContext, CommitOrderSecondActivity::class.java)
        // The screen receives the goods id, the count text and the spec ids as a comma-joined
        // string, which is empty when there is no specification.
        intent.putExtra(STR_FLAG, int_TWO)
        intent.putExtra(STR_GOODS_ID, goodsinfo.data.goods_id)
        intent.putExtra(STR_NUMBER, goodsRule_numTv!!.text.toString())
        var buffer = StringBuffer()
        var ids = ""
        if (goodsinfo.data.attr_goods_info.specification != null && adapter != null) {

            // Joins the ids with commas and no trailing comma, e.g. selectedIds ["12","34"] gives
            // "12,34".
            for (i in selectedIds!!.indices) {

                if (i == selectedIds!!.size - int_ONE) {
                    buffer.append(selectedIds!![i])
                } else {
                    buffer.append(selectedIds!![i] + ",")
                }
            }
            ids = buffer.toString().trim()
        }
        intent.putExtra(STR_SPEC, ids)

        //如果是从直播间过来的
        if (type == int_TWO) {
            intent.putExtra(STR_ISLIVEPAYRECORD, true)
        }

        mContext.startActivity(intent)
    }

    /**
     * 添加购物车
     */
    fun addBuyCar() {
        var buffer = StringBuffer()
        var ids = ""
        // Same comma joining as buyGoodsNows, so the cart and the order screen get the spec ids in
        // the same form.
        if (goodsinfo.data.attr_goods_info.specification != null && adapter != null) {

            for (i in selectedIds!!.indices) {

                if (i == selectedIds!!.size - int_ONE) {
                    buffer.append(selectedIds!![i])
                } else {
                    buffer.append(selectedIds!![i] + ",")
                }
            }
            ids = buffer.toString().trim()
        }
        val map = HashMap<String, String>()
        map.put(STR_GOODS_ID, goodsinfo.data.goods_id)
        map.put(STR_SPEC, ids)
        map.put(STR_NUMBER, goodsRule_numTv!!.text.toString())
        // The reply comes back asynchronously to onMsgResult; the popup is already dismissed by
        // then, since clikbuyGoods dismisses before or after calling here.
        presenter!!.doHttp(mContext, map, int_ZREO)
    }

    /**
     * 设置初始化view
     */
    fun setIniteShare() {
        // Dims the activity window to alpha 0.4; dismiss restores it to 1.
        darkenBackgroud(0.4f, mContext)//弹出背景变暗

        presenter = AddBuyCarPresenter(this, mContext)

        arrayList = HashMap()
        val mPopupView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_goods_rule, null)
        view = mPopupView

        goodsRule_numTv = view!!.findViewById(R.id.goodsRule_numTv)
        goodsRule_chooseTv = view!!.findViewById(R.id.goodsRule_chooseTv)

        layout_live_buy = view!!.findViewById(R.id.layout_live_buy)
        laout_goods_buy = view!!.findViewById(R.id.laout_goods_buy)

        view!!.findViewById<View>(R.id.goodsRule_minusRelative).setOnClickListener(this)
        view!!.findViewById<View>(R.id.goodsRule_addRelative).setOnClickListener(this)
        goodsImage = view!!.findViewById(R.id.goodsRule_img)

        val popupGoodRule_buy = view!!.findViewById<TextView>(R.id.popupGoodRule_buy)
        val popupGoodRule_live_buy = view!!.findViewById<TextView>(R.id.popupGoodRule_live_buy)


        // Reads the companion type; the local string of the same name declared further down only
        // holds the purchase-limit label.
        if (type == int_ZREO) {//立即购买
            popupGoodRule_buy.text = "立即够买"
            popupGoodRule_live_buy.visibility = View.GONE
        } else if (type == int_ONE) {//加入购物车
            popupGoodRule_buy.text = "添加到购物车"
            popupGoodRule_live_buy.visibility = View.GONE
        } else if (type == int_TWO) {//直播间
            laout_goods_buy!!.visibility = View.GONE
            layout_live_buy!!.visibility = View.VISIBLE
            popupGoodRule_buy.text = "添加到购物车"
            popupGoodRule_live_buy.text = "立即够买"
            popupGoodRule_live_buy.visibility = View.VISIBLE
        }

        popupGoodRule_live_buy.setOnClickListener(this)
        popupGoodRule_buy.setOnClickListener(this)

        view!!.findViewById<TextView>(R.id.tv_live_addcar).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_live_buy).setOnClickListener(this)

        // The cancel button goes through the overridden dismiss, so the dimming is also undone.
        view!!.findViewById<View>(R.id.popupGoodRule_cancel).setOnClickListener { view -> dismiss() }


        showImageNow = goodsinfo.data.default_attr_img
        val options = RequestOptions().error(R.mipmap.goods_null_img)
        Glide.with(mContext).load(goodsinfo.data.default_attr_img).apply(options).into(goodsImage!!)//加载图片

        var type = ""

        // Builds the limit label from whichever limits are non-empty and above int_ZREO, e.g.
        // start 2 and limit 5 give "(2件起购,每人限购5件)"; otherwise the label stays empty.
        if (!strUtils.isEmpty(goodsinfo.data.limited_buy_num)
                && !strUtils.isEmpty(goodsinfo.data.start_buy_num)) {
            if (goodsinfo.data.limited_buy_num.toInt() > int_ZREO
                    && goodsinfo.data.start_buy_num.toInt() > int_ZREO) {
                type = "(" + goodsinfo.data.start_buy_num + "件起购,每人限购" + goodsinfo.data.limited_buy_num + "件)"

            } else if (goodsinfo.data.limited_buy_num.toInt() > int_ZREO) {
                type = "(每人限购" + goodsinfo.data.limited_buy_num + "件)"
            } else if (goodsinfo.data.start_buy_num.toInt() > int_ZREO) {
                type = "(" + goodsinfo.data.start_buy_num + "件起购)"
            }

        } else if (!strUtils.isEmpty(goodsinfo.data.limited_buy_num)) {
            if (goodsinfo.data.limited_buy_num.toInt() > int_ZREO) {
                type = "(每人限购" + goodsinfo.data.limited_buy_num + "件)"
            }

        } else if (!strUtils.isEmpty(goodsinfo.data.start_buy_num)) {
            if (goodsinfo.data.start_buy_num.toInt() > int_ZREO) {
                type = "(" + goodsinfo.data.start_buy_num + "件起购)"
            }
        }
        view!!.findViewById<TextView>(R.id.txt_type).text = type

        goodsRule_priceTv = view!!.findViewById(R.id.goodsRule_priceTv)
        money = strUtils.getSalesPrice(goodsinfo.data.promote_price, goodsinfo.data.shop_price)
        goodsRule_priceTv!!.text = "¥" + money

        goodsRule_stockTv = view!!.findViewById(R.id.goodsRule_stockTv)
        goodsStock = goodsinfo.data.goods_number.toString()
        goodsRule_stockTv!!.text = "库存  " + goodsinfo.data.goods_number


        val recyclerView = view!!.findViewById<RecyclerView>(R.id.goodsRule_recyclerviewId)
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        if (goodsinfo.data.attr_goods_info!!.specification != null) {
            // Arrays are sized to the number of spec groups so the adapter can write each group's
            // choice at its index.
            chooseds = BooleanArray(goodsinfo.data.attr_goods_info!!.specification!!.size)
            selectedNames = arrayOfNulls(goodsinfo.data.attr_goods_info!!.specification!!.size)
            selectedIds = arrayOfNulls(goodsinfo.data.attr_goods_info!!.specification!!.size)
        }

        // Opens the image browser on the picture now shown, which is the default image or the
        // latest spec thumbnail from setImage.
        goodsImage!!.setOnClickListener{
            if(!strUtils.isEmpty(showImageNow)){

                val arrayList = ArrayList<String>()
                arrayList.add(showImageNow)
                JBrowseImgTwoActivity.start(mContext, arrayList, 0)
            }
        }



        adapter = object : GoodsPopuWindowAdapter() {
            @SuppressLint("SetTextI18n")
            override fun viewItem(isclean: Boolean, clikItem: Int, item: GoodsInfoNewBean.Value, itemName: String) {


                // Deselecting removes the group from the map and blanks its slot, so clikbuyGoods
                // will block the purchase until it is chosen again.
                if (isclean) {
                    arrayList!!.remove(itemName)

                    chooseds!![clikItem] = false

                    selectedIds!![clikItem] = ""
                    selectedNames!![clikItem] = ""


                } else {

                    chooseds!![clikItem] = true
                    selectedIds!![clikItem] = item.id
                    selectedNames!![clikItem] = itemName

                    if (arrayList!!.get(itemName) == null) {
                        arrayList!!.put(itemName, item)
                    } else {
                        arrayList!!.put(itemName, item)
                    }
                }


                //设置规格图片
                setImage(arrayList!!)
                if (arrayList!!.size > int_ZREO) {
                    var type = ""
                    //计算规格价钱
                    var money_cacal = money.toDouble()

                    // Price is the base money plus every chosen value's non-empty price, e.g. base
                    // "10.00" with "2" and "3.5" shows "¥15.50"; labels are joined in HashMap
                    // order, which is unspecified.
                    for ((key, value) in arrayList!!) {
                        type += value.label + "  "


                        if (!strUtils.isEmpty(value.price)) {
                            money_cacal += value.price.toDouble()
                        }
                    }
                    //设置商品库存
                    setGoodsStock(arrayList!!)


                    goodsRule_priceTv!!.text = "¥" + String.format("%.2f", money_cacal)
                    goodsRule_chooseTv!!.text = "选中规格   " + type
                } else {
                    // With nothing chosen, the display goes back to the product's base price and
                    // total stock.
                    goodsRule_stockTv!!.text = "库存  " + goodsinfo.data.goods_number
                    goodsRule_priceTv!!.text = "¥" + money
                    goodsRule_chooseTv!!.text = "请选择规格"
                }


            }
        }

        recyclerView.adapter = adapter


        adapter!!.setNewData(goodsinfo.data.attr_goods_info!!.specification)


        // Touches outside the window can dismiss it; focusable keeps input in the popup while it
        // is open.
        isOutsideTouchable = true


        // An ACTION_UP above the top of pop_layout, the transparent area of the content, dismisses
        // the popup; every touch is consumed.
        view!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                var height = view!!.findViewById<View>(R.id.pop_layout).top
                var y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                }
                return true
            }
        })

        this.contentView = view
        // Fixed height of 470dp converted to pixels, with full screen width.
        this.height = AbScreenUtils.dp2px(mContext, 470f)
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isFocusable = true

        this.setBackgroundDrawable(BitmapDrawable())

        //设置popupwindow的弹出动画
        animationStyle = R.style.main_menu_animstyle
    }

    /**
     * Strips the currency sign from a displayed price, e.g. "¥15.50" gives "15.50".
     */
    fun setMoney_2(money: String): String {
        return money.replace("¥", "")
    }

    override fun dismiss() {
        darkenBackgroud(1f, mContext)//弹出背景色恢复正常

        super.dismiss()
    }

    /**
     * Sets the activity window's alpha; 1f also clears FLAG_DIM_BEHIND, and any other value sets
     * it.
     */
    private fun darkenBackgroud(bgcolor: Float?, activity: Activity) {
        val lp = activity.window.attributes
        lp.alpha = bgcolor!!
        if (bgcolor == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp

    }

    /**
     * 设置规格图片
     *
     * @param arrayList
     */
    fun setImage(arrayList: HashMap<String, GoodsInfoNewBean.Value>) {
        // When several chosen values have a thumbnail, the last one reached in HashMap iteration
        // order wins; with none, the default image is shown again.
        var image = ""
        for ((key, value) in arrayList) {
            if (!strUtils.isEmpty(value.goods_attr_thumb)) {
                image = value.goods_attr_thumb
            }
        }

        if (!strUtils.isEmpty(image)) {
            showImageNow = image
            val options = RequestOptions().error(R.mipmap.goods_null_img)
            Glide.with(mContext).load(image).apply(options).into(goodsImage!!)//加载图片
        } else {
            showImageNow = goodsinfo.data.default_attr_img
            val options = RequestOptions().error(R.mipmap.goods_null_img)
            Glide.with(mContext).load(goodsinfo.data.default_attr_img).apply(options).into(goodsImage!!)//加载图片

        }
    }


    /**
     * 设置商品库存
     *
     * @param arrayList
     */
    fun setGoodsStock(arrayList: HashMap<String, GoodsInfoNewBean.Value>) {
        // Exact stock is only looked up once every spec group has a choice; a partial selection
        // shows the product's total goods_number.
        goodsStock = "0"

        if (goodsinfo.data.attr_goods_info!!.specification!!.size == arrayList.size) {

            var ischoose = true
            if (goodsinfo.data.attr_goods_info!!.attr_num != null) {
                // Takes the first attr_num key that contains every chosen label as a substring,
                // e.g. key "红色,XL" matches labels "红色" and "XL", and uses its value as the stock.
                for ((key, value) in goodsinfo.data.attr_goods_info!!.attr_num!!) {
                    ischoose = true
                    for ((itemName, selectedValue) in arrayList) {
                        if (!key.contains(selectedValue.label)) {
                            ischoose = false
                        }
                    }

                    if (ischoose) {
                        goodsStock = value.toString()
                        break
                    }
                }
            }

            // If no key matches, or attr_num is null or empty, goodsStock stays "0", so
            // clikbuyGoods rejects any quantity.
            if (ischoose) {
                goodsRule_stockTv!!.text = "库存  " + goodsStock
            } else {
                goodsStock = "0"
                goodsRule_stockTv!!.text = "库存  " + "0"
            }


        } else {

            goodsStock = goodsinfo.data.goods_number.toString()
            goodsRule_stockTv!!.text = "库存  " + goodsinfo.data.goods_number

        }
    }

    /**
     * Registers the view that onMsgResult calls after a successful add to cart; it should be set
     * before the cart button is pressed.
     */
    fun getBuycarReturn(buycarclik: BuyCarCheckView) {
        this.buycarclik = buycarclik
    }

}
