/*
 * Binds each cart group row: it sets the header image, title and delete button from cart_type,
 * then builds a child adapter for that group's goods. The group checkbox and the child check
 * states are kept in step both ways. Toggling the group marks every goods item and calls
 * buyCarview.clikCheck, while a child change works out whether the group box should be checked.
 * The shared isChildCheckClik flag lets a change made by the child code skip that cascade. Call
 * setOnClik before rows bind, since convert uses buyCarview with !!.
 */
package com.quasatro.youbo.adapter

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopCartBean
import com.quasatro.youbo.ui.main.activity.GoodsDetailInfoActivity
import com.quasatro.youbo.utils.tool.ConstantIntUtils
import com.quasatro.youbo.utils.tool.ConstantStringUtils
import com.quasatro.youbo.view.BuyCarCheckView
import com.quasatro.youbo.view.BuyCarNewView

/**
 * 购物车分组列表，cart_type 为 3 的分组显示为失效商品
 */

class ShoppingCartThreeAdpter :
    BaseQuickAdapter<ShopCartBean.Data, MyBaseViewHolder>(R.layout.item_shoppingcart_three_group),
    ConstantStringUtils, ConstantIntUtils {

    override fun convert(helper: MyBaseViewHolder, item: ShopCartBean.Data) {
        Glide.with(mContext).load(item.cart_type_name_img)
                .apply(RequestOptions().error(R.mipmap.ic_car_shop))
                .into(helper.getView<ImageView>(R.id.item_ssp_title_img))
        val item_shopcart_group_nameTv = helper.getView<TextView>(R.id.item_shopcart_group_nameTv)
        val item_shopcart_group_rclView = helper.getView<RecyclerView>(R.id.recyclerview)
        item_shopcart_group_rclView.layoutManager = LinearLayoutManager(mContext)
        val checkGroup = helper.getView<CheckBox>(R.id.item_shopcart_group_checkBox)
        // Clearing the listener before setting isChecked stops a listener left on a recycled view
        // from firing and rewriting another group's goods.
        checkGroup.setOnCheckedChangeListener(null)
        checkGroup.isChecked = item.all_cheack
        // cart_type is a string, so it is compared with the string form of int_THREE.
        val isInvalid = item.cart_type == int_THREE.toString()
        // The child adapter gets the whole group list and this row's position, not just this
        // group's goods.
        val adpater = ShoppingCartThreeChildAdpter(isInvalid, data, helper.layoutPosition)
        val item_ssp_title_delect_goods_img = helper.getView<TextView>(R.id.item_ssp_title_delect_goods_img)
        if (item.cart_type == int_THREE.toString()) {
            checkGroup.visibility = View.GONE
            item_shopcart_group_nameTv.text = "失效商品"
            item_ssp_title_delect_goods_img.visibility = View.VISIBLE
        } else {
            item_ssp_title_delect_goods_img.visibility = View.GONE
            item_shopcart_group_nameTv.text = item.cart_type_name
            checkGroup.visibility = View.VISIBLE
        }
        item_ssp_title_delect_goods_img.setOnClickListener {
            // Hands this group's goods and row position to buyCarview, which carries out the
            // delete.
            buyCarview!!.clikGoodsDelect(item.goods_list, helper.layoutPosition)
        }
        //分组点击多选
        checkGroup.setOnCheckedChangeListener { buttonView, isChecked ->
            data[helper.layoutPosition].all_cheack = isChecked
            // Only a tap by the user cascades to the children; when clikChildCheck has set the
            // flag, the goods loop and clikCheck are skipped.
            if (!isChildCheckClik) {
                for (goods in data[helper.layoutPosition].goods_list) {
                    goods.isCheckItem = isChecked
                }
                adpater.notifyDataSetChanged()
                buyCarview!!.clikCheck()
            }
            // Reset here so the next change to the group box cascades again.
            isChildCheckClik = false
        }
        item_shopcart_group_rclView.adapter = adpater
        adpater.setNewData(item.goods_list)
        // Throws if setOnClik was never called.
        adpater.setOnClik(buyCarview!!)
        //child 选中状态
        adpater.setOnchildCheck(object : BuyCarCheckView {

            override fun clikChildCheck() {
                // Both flags start true and each unchecked or checked item clears one of them;
                // with goods [true, false] both end false, so the group is unchecked. With an
                // empty list both stay true, so the all-checked branch runs.
                var isAllCheck = true
                var isAllNoCheck = true
                for (goods in item.goods_list) {
                    if (!goods.isCheckItem) {
                        isAllCheck = false
                    }
                    if (goods.isCheckItem) {
                        isAllNoCheck = false
                    }
                }
                isChildCheckClik = false
                if (isAllCheck) {
                    if (!checkGroup.isChecked) {
                        //全选
                        data[helper.layoutPosition].all_cheack = isAllCheck
                        // The flag is set before isChecked changes so that the group listener
                        // skips re-marking every child.
                        isChildCheckClik = true
                        checkGroup.isChecked = isAllCheck
                    }
                } else {
                    if (isAllNoCheck) {
                        if (checkGroup.isChecked) {
                            data[helper.layoutPosition].all_cheack = false
                            isChildCheckClik = true
                            checkGroup.isChecked = false
                        }
                    } else {
                        // A mixed state unchecks the group box, the same as when nothing is
                        // checked.
                        if (checkGroup.isChecked) {
                            data[helper.layoutPosition].all_cheack = false
                            isChildCheckClik = true
                            checkGroup.isChecked = false
                        }
                    }
                }
            }
        })

        //child 点击事件
        adpater.setOnItemClickListener { adapter, view, position ->
            val goodsBean = adapter.getItem(position) as ShopCartBean.Goods
            val intent = Intent(mContext, GoodsDetailInfoActivity::class.java)
            // The detail screen receives the goods id under STR_GOODS_ID.
            intent.putExtra(STR_GOODS_ID, goodsBean.goods_id)
            mContext.startActivity(intent)
        }
    }

    var buyCarview: BuyCarNewView? = null
    /**
     * This flag is true only between clikChildCheck changing the group box and the group listener
     * that the change fires.
     */
    var isChildCheckClik = false

    fun setOnClik(buyCarview: BuyCarNewView) {
        this.buyCarview = buyCarview
    }
}
