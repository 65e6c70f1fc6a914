/*
 * Runs a shopping cart screen that lists shop groups of goods and lets the user select goods,
 * change their quantities, check out, or delete them in an edit mode. Every server call goes
 * through the presenter's doHttp with a code: INT_ZREO loads the cart, INT_ONE updates a quantity
 * and INT_TWO deletes goods, and onMsgResult and onFail branch on that same code. A quantity
 * change stores its target count and list positions in fields before the request, so the success
 * branch can apply them later. clikCheck recomputes the selected total whenever quantities or
 * selections change.
 */
package com.quasatro.youbo.ui.main.activity

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View

import com.quasatro.youbo.BaseActivity
import com.quasatro.youbo.R
import com.quasatro.youbo.adapter.ShoppingCartThreeAdpter
import com.quasatro.youbo.adapter.ShoppingCartThreeChildAdpter
import com.quasatro.youbo.model.BaseCommonEntity
import com.quasatro.youbo.model.ShopCartBean
import com.quasatro.youbo.presenter.ShoppingCartPresenter
import com.quasatro.youbo.presenter.doPresenter.HttpItemPresenter
import com.quasatro.youbo.utils.tool.StringUtils
import com.quasatro.youbo.utils.view.CustomBaseDialog
import com.quasatro.youbo.utils.view.ToastCommonUtils
import com.quasatro.youbo.view.BuyCarNewView
import com.quasatro.youbo.view.IReturnFailHttpView
import kotlinx.android.synthetic.main.activity_shopping_cart_three.*

class ShoppingCartThreeActivity : BaseActivity(), IReturnFailHttpView,BuyCarNewView {
    // Read from the launching intent in initView and passed on unchanged to the checkout screen.
    var isLivePayRecord=false
    var presenter : HttpItemPresenter?=null
    var adapter : ShoppingCartThreeAdpter?=null
    override fun getMContentLayoutResoureId(): Int =R.layout.activity_shopping_cart_three

    override fun initView() {
        isLivePayRecord=intent.getBooleanExtra(STR_ISLIVEPAYRECORD, false)
        titleBar_titleId.text="购物车"
        titleBar_rightTvRelative02Id.visibility= View.VISIBLE
        titleBar_right02TvId.text="编辑"
        shoppingCart_totalPriceId.text = ""
        // The text is cleared first because the price is added with append; it starts at ￥0.00
        // until clikCheck runs.
        shoppingCart_totalPriceId.append(stringUtils.changPricesize("￥" + String.format("%.2f", 0.00)))

        adapter = ShoppingCartThreeAdpter()
        // Sets all_cheack on every shop group and redraws; rows are not touched here, and this
        // also fires when the box is unchecked in code because its state changed.
        shoppingCart_allCheckBox.setOnCheckedChangeListener { _, p1 ->
            if(adapter!!.data!=null){
                adapter?.data!!.forEach { it ->
                    it.all_cheack=p1
                }
                adapter!!.notifyDataSetChanged()
            }
        }
        // Sends the adapter's quantity, selection and delete callbacks to this activity's clik
        // methods.
        adapter!!.setOnClik(this)
        shoppingCart_expandLvId.layoutManager = LinearLayoutManager(this)
        shoppingCart_expandLvId.adapter=adapter
        presenter=ShoppingCartPresenter(this, this)
        shoppingCart_swipeRefreshLayout.setColorSchemeResources(R.color.swiperefesh_color_one,R.color.swiperefesh_color_two)
        shoppingCart_swipeRefreshLayout.setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Clears select-all before reloading so no stale selection survives the new data.
                shoppingCart_allCheckBox.isChecked=false
                presenter!!.doHttp(this@ShoppingCartThreeActivity,HashMap<String,String>(),INT_ZREO)
            }
        })
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.titleBar_leftId->{
                finish()
            }
            R.id.titleBar_rightTvRelative02Id->{
                // The button's own text holds the mode: "编辑" means normal mode, so tapping enters
                // delete mode by showing relayout_delete and hiding settlement.
                if(titleBar_right02TvId.text.toString()=="编辑"){
                    titleBar_right02TvId.text="完成"
                    relayout_delete.visibility= View.VISIBLE
                    layout_settlement.visibility= View.INVISIBLE
                }else{
                    relayout_delete.visibility= View.GONE
                    layout_settlement.visibility= View.VISIBLE
                    titleBar_right02TvId.text="编辑"
                }
                // Each mode switch clears every group and row selection, so picks made in one mode
                // never carry into the other.
                shoppingCart_allCheckBox.isChecked=false
                adapter?.data!!.forEach { it->
                    it.all_cheack = false
                   it.goods_list.forEach {
                       it.isCheckItem = false
                   }
                }
                adapter!!.notifyDataSetChanged()
            }
            R.id.shoppingCart_gopayId->{
                var rec_id = ""
                for(i in adapter!!.data.indices){
                    // Groups whose cart_type equals INT_THREE as a string are left out of
                    // checkout, matching how clikCheck leaves them out of the total.
                    if(adapter!!.data[i].cart_type!= INT_THREE.toString()) {
                        for (g in adapter!!.data[i].goods_list.indices) {
                            if (adapter!!.data[i].goods_list[g].isCheckItem) {
                                rec_id = rec_id + adapter!!.data[i].goods_list[g].rec_id + ","
                            }
                        }
                    }
                }
                if(!stringUtils.isEmpty(rec_id)) {
                    // Removes the trailing comma, for example rec_ids 12 and 15 give "12,15," and
                    // then "12,15".
                    rec_id = rec_id.substring(0, rec_id.length - INT_ONE)
                    val intent = Intent(this, CommitOrderSecondActivity::class.java)
                    intent.putExtra(STR_ISLIVEPAYRECORD, isLivePayRecord)
                    intent.putExtra(STR_FLAG, INT_ONE)
                    intent.putExtra(STR_REC_ID, rec_id)
                    startActivity(intent)
                }else{
                    ToastCommonUtils.showCommonToast(this, "请选择要结算的商品")
                }
            }
            R.id.shoppingCart_goLookRelative->{
                finish()
            }

            R.id.shoppingCart_deleteId->{
                var rec_id = ""
                // Unlike checkout, deletion includes checked goods from every cart_type.
                for(i in adapter!!.data.indices){
                    for(g in adapter!!.data[i].goods_list.indices){
                        if(adapter!!.data[i].goods_list[g].isCheckItem){
                            rec_id=rec_id+adapter!!.data[i].goods_list[g].rec_id+","
                        }
                    }
                }
                if(!stringUtils.isEmpty(rec_id)) {
                    rec_id = rec_id.substring(0, rec_id.length - INT_ONE)
                    setDeleteGood(rec_id)
                }
            }
        }
    }
    // Target quantity of the pending update request, written before the request and read by the
    // INT_ONE branch of onMsgResult.
    var childGoodsNun=0
    var baseAdapterItem=0
    override fun clikGoodsNoAdd(
            item: ShopCartBean.Goods,
            adpter: ShoppingCartThreeChildAdpter,
            adpterItem: Int,
            baseAdapterItem: Int
    ) {
        this.baseAdapterItem=baseAdapterItem
        // An empty limited_buy_num means no limit. For example, goods_number "3" gives 4, which
        // passes a limit of 5 but shows the limit toast for a limit of 3.
        childGoodsNun=item.goods_number.toInt()+ INT_ONE
        var limited_buy_num=0
        if(!("" == item.limited_buy_num)){
            limited_buy_num=item.limited_buy_num.toInt()
        }
        if(limited_buy_num>INT_ZREO){
            if(childGoodsNun<=limited_buy_num){
                childUpdataItem(adpter,adpterItem,item)
            }else{
                ToastCommonUtils.showCommonToast(this, "本商品限购$limited_buy_num"+"件")
            }
        }else{
            childUpdataItem(adpter,adpterItem,item)
        }
    }

    override fun clikGoodsNoReduce(
            item: ShopCartBean.Goods,
            adpter: ShoppingCartThreeChildAdpter,
            adpterItem: Int,
            baseAdapterItem: Int
    ) {
        this.baseAdapterItem=baseAdapterItem
        // An empty goods_number does nothing. For example, with 5 goods and start_buy_num 5, the
        // check 5 > 4 shows the minimum toast, while start_buy_num 3 lets the count drop to 4.
        if(!stringUtils.isEmpty(item.goods_number)){
            if(item.goods_number.toInt()>INT_ONE){
                if(!stringUtils.isEmpty(item.start_buy_num) && item.start_buy_num.toInt()> item.goods_number.toInt()- INT_ONE){
                    ToastCommonUtils.showCommonToast(this, "本商品"+item.start_buy_num+"件起购")
                }else{
                    childGoodsNun=item.goods_number.toInt()- INT_ONE
                    childUpdataItem(adpter,adpterItem,item)
                }
            }else{
                ToastCommonUtils.showCommonToast(this, "数量不能再减少咯")
            }
        }
    }
    var childAdpter:ShoppingCartThreeChildAdpter?=null
    var childUpdataItem=0
    // Stores the child adapter and row position in fields; a second tap before the response
    // overwrites them along with childGoodsNun and baseAdapterItem.
    fun childUpdataItem(
            adpter: ShoppingCartThreeChildAdpter,
            adpterItem: Int,
            item: ShopCartBean.Goods
    ) {
        childAdpter=adpter
        childUpdataItem=adpterItem
        setUpdataHttp(item.rec_id,childGoodsNun.toString())
    }
    override fun clikCheck() {
        // Sums goods_price_new times goods_number over checked rows outside cart_type INT_THREE,
        // for example 12.5×2 + 3.0×1 gives ￥28.00, and the button shows 结算(2) because it counts
        // rows, not units.
        var totalAllMoney=0.00
        var totalZoner=0
        adapter!!.data.forEach {
            if(it.cart_type!= INT_THREE.toString()) {
                it.goods_list.forEach {
                    if (it.isCheckItem) {
                        totalAllMoney = totalAllMoney + (it.goods_price_new * it.goods_number.toInt())
                        totalZoner++
                    }
                }
            }
        }
        shoppingCart_totalPriceId.text = ""
        shoppingCart_totalPriceId.append(stringUtils.changPricesize("￥" + String.format("%.2f", totalAllMoney)))
        shoppingCart_gopayId.text="结算("+totalZoner+")"
    }

    override fun onResume() {
        super.onResume()
        // Reloads the cart each time the screen returns to the foreground, such as after checkout,
        // with select-all reset first.
        shoppingCart_allCheckBox.isChecked=false
        if(presenter!=null){
            presenter?.doHttp(this@ShoppingCartThreeActivity,HashMap<String,String>(),INT_ZREO)
        }
    }
    override fun onMsgResult(item: Int, result: String) {
        if(item== INT_ZREO){
            shoppingCart_swipeRefreshLayout.isRefreshing=false
            val data = gson!!.fromJson(result, ShopCartBean.MainData::class.java)
            // A null data field shows the empty view and hides the cart list.
            if (data.data==null){
                shoppingCart_blackId.visibility= View.VISIBLE
               ll_cart.visibility= View.GONE
            }else{
                shoppingCart_blackId.visibility= View.GONE
                ll_cart.visibility= View.VISIBLE
            }
            if(data.data!=null){
                // The adapter keeps its old items when data is null; they are only hidden.
                adapter!!.setNewData(data.data)
            }
        }else  if(item== INT_ONE){
            val baseCommonEntity =
                gson!!.fromJson(result, BaseCommonEntity::class.java)
            // Only a succeed value of INT_ONE applies the stored quantity at the stored group and
            // row, then redraws that child list and recomputes totals; any other status leaves the
            // count unchanged.
            if(baseCommonEntity.status!!.succeed== INT_ONE){
                adapter!!.data[baseAdapterItem].goods_list[childUpdataItem].goods_number=childGoodsNun.toString()
                childAdpter!!.notifyDataSetChanged()
                clikCheck()
            }
        } else if(item== INT_TWO){
            // After a delete request the whole cart is reloaded without checking the response
            // body.
            presenter!!.doHttp(this,HashMap<String,String>(), INT_ZREO)
        }
    }
    var stringUtils=StringUtils()
    // Shows a confirmation dialog; only the Yes button sends the delete request with code INT_TWO.
    fun setDeleteGood(rec_id: String){
        val dialog = CustomBaseDialog(this)
        dialog.setContent("确定删除该商品吗?")
        dialog.setCustomOnClickListener(object : CustomBaseDialog.OnCustomDialogListener {
            override fun setYesOnclick() {
                val map = HashMap<String, String>()
                map[STR_REC_ID] = rec_id
                presenter!!.doHttp(this@ShoppingCartThreeActivity,map, INT_TWO)
                dialog.dismiss()
            }

            override fun setNoOnclick() {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    override fun onFail(item: Int, result: String) {
        // Only a failed cart load changes the screen; failed updates and deletes give no visible
        // feedback.
        if(item== INT_ZREO){
            shoppingCart_swipeRefreshLayout.isRefreshing=false
            shoppingCart_blackId.visibility= View.VISIBLE
            ll_cart.visibility= View.GONE
        }
    }

    // Deletes every goods entry in the passed list, whether or not it is checked.
    override fun clikGoodsDelect(item: List<ShopCartBean.Goods>, adpterItem: Int) {
        var rec_id = ""
        item.forEach {
            rec_id=rec_id+it.rec_id+","
        }
        if(!stringUtils.isEmpty(rec_id)) {
            rec_id = rec_id.substring(0, rec_id.length - INT_ONE)
            setDeleteGood(rec_id)
        }
    }

    // Unlike clikGoodsDelect, only checked entries in the list are deleted.
    override fun clikInvalidCommodity(item: List<ShopCartBean.Goods>, adpterItem: Int) {
        var rec_id = ""
        item.forEach {
            if(it.isCheckItem){
                rec_id=rec_id+it.rec_id+","
            }
        }
        if(!stringUtils.isEmpty(rec_id)) {
            rec_id = rec_id.substring(0, rec_id.length - INT_ONE)
            setDeleteGood(rec_id)
        }
    }

    // Sends the new quantity for one rec_id with code INT_ONE; the result is handled in
    // onMsgResult.
    fun setUpdataHttp(rec_id:String,new_number:String){
        val map = HashMap<String, String>()
        map[STR_REC_ID] = rec_id
        map[STR_NEW_NUMBER] = new_number
        presenter!!.doHttp(this, map, INT_ONE)
    }
}
