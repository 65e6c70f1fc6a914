/*
 * Binds each goods row inside a cart activity bundle: it loads the thumbnail and fills name,
 * attribute, price and quantity into both a read-only layout and an edit layout, then shows one of
 * them depending on isShowDelete. Clicks on the checkbox, minus, plus and delete controls go to
 * the BuyCarView set through setOnClik, which receives the item, this adapter and the row
 * position. The checkbox click also calls the BuyCarCheckView set through setOnchildCheck. Both
 * are dereferenced with !!, so both must be set before any click.
 */
package com.quasatro.youbo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopCartEntity
import com.quasatro.youbo.view.BuyCarCheckView
import com.quasatro.youbo.view.BuyCarView

/**
 * 类描述：购物车活动包下面射商品列表适配器
 */
class ShoppingCartSecondChildAdpter(var isInvalid:Boolean): BaseQuickAdapter<ShopCartEntity.DataBean.GoodsListBean, MyBaseViewHolder>(R.layout.item_shoppingcart_second_child) {

    /**
     * When true, rows show the edit layout instead of the read-only one; a row only picks up a
     * change on its next bind, such as after notifyDataSetChanged.
     */
    var isShowDelete:Boolean = false
    var buyCarview :BuyCarView? = null
    var childCheck:BuyCarCheckView? = null
    override fun convert(helper: MyBaseViewHolder,item: ShopCartEntity.DataBean.GoodsListBean ) {
        // The fallback image is used both while loading and when the load fails, so an empty or
        // broken goods_thumb still fills the slot.
        Glide.with(mContext)
            .load(item.goods_thumb)
            .apply(RequestOptions.placeholderOf(R.mipmap.goods_null_img))
            .apply(RequestOptions.errorOf(R.mipmap.goods_null_img))
            .into(helper.getView<ImageView>(R.id.item_shopcart_child_goods_image))
        // Quantity and attribute are written twice, once for the read-only layout and once for the
        // edit layout; the read-only quantity is prefixed with x, so 3 shows as x3.
        helper.setText(R.id.item_shopcart_child_goods_name,item.goods_name)
            .setText(R.id.item_shopcart_child_goods_size,item.goods_attr)
            .setText(R.id.item_shopcart_child_goods_buyNum,"x"+item.goods_number)
            .setText(R.id.item_shopcart_child_goods_price,item.goods_price)
            .setText(R.id.item_shopcart_child_goods_Num_edit,item.goods_number)
            .setText(R.id.item_shopcart_child_goods_sizeEdit,item.goods_attr)
        var check = helper.getView<ImageView>(R.id.item_shopcart_child_checkBox_other)
        if(isInvalid){
            check.visibility = View.INVISIBLE
        }
        // The checkbox image is reset from isDeleteCheck on every bind, since a recycled holder
        // would otherwise keep the previous row's image.
        if(item.isDeleteCheck){
            check.setImageResource(R.mipmap.img_checkbox_selected)
        }else{
            check.setImageResource(R.mipmap.img_checkbox_un_selected)
        }
        if(isShowDelete){
            var noEditLayout = helper.getView<LinearLayout>(R.id.item_shopcart_child_goods_data_noedit)
            noEditLayout.visibility = View.GONE
            var editLayout = helper.getView<LinearLayout>(R.id.item_shopcart_child_edit_goods_data)
            editLayout.visibility = View.VISIBLE
        }else{
            var noEditLayout = helper.getView<LinearLayout>(R.id.item_shopcart_child_goods_data_noedit)
            noEditLayout.visibility = View.VISIBLE
            var editLayout = helper.getView<LinearLayout>(R.id.item_shopcart_child_edit_goods_data)
            editLayout.visibility = View.GONE
        }
        //选中点击事件
        check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //取反点前状态
                data.get(helper.layoutPosition).isDeleteCheck = !data.get(helper.layoutPosition).isDeleteCheck
                // The flag is flipped in the adapter's own data list at the position read at click
                // time, and every row is redrawn before both listeners are called, so they run
                // after the change.
                notifyDataSetChanged()
                buyCarview!!.clikCheck()
                childCheck!!.clikChildCheck()
            }
        })

        //减少数量
        helper.getView<ImageView>(R.id.item_shopcart_child_reduce).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Forwards the item captured at bind time, this adapter and the layout position at
                // click time.
                buyCarview!!.clikGoodsNoReduce(item,this@ShoppingCartSecondChildAdpter,helper.layoutPosition)
            }

        })

        //增加数量
        helper.getView<ImageView>(R.id.item_shopcart_child_add).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                buyCarview!!.clikGoodsNoAdd(item,this@ShoppingCartSecondChildAdpter,helper.layoutPosition)
            }

        })
        //删除商品
        helper.getView<TextView>(R.id.item_shopcart_child_del_goods).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                buyCarview!!.clikGoodsDelect(item,this@ShoppingCartSecondChildAdpter,helper.layoutPosition)
            }

        })
    }

    fun setOnClik(buyCarview: BuyCarView){
        this.buyCarview = buyCarview
    }

    fun setOnchildCheck(childCheck: BuyCarCheckView){
        this.childCheck = childCheck
    }


}
