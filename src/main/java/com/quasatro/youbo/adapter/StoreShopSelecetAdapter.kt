/*
 * Binds each ShopMineBean.Forum into a row, showing its cate_name as text and loading its logo
 * with Glide; both fields are written without any emptiness check.
 */
package com.quasatro.youbo.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopMineBean

class StoreShopSelecetAdapter : BaseQuickAdapter<ShopMineBean.Forum, BaseViewHolder>(R.layout.item_store_shop_selecet) {

    override fun convert(helper: BaseViewHolder, item: ShopMineBean.Forum) {
        helper.setText(R.id.tv_selected_diamonds,item.cate_name)
        Glide.with(mContext).load(item.logo).into(helper.getView<ImageView>(R.id.iv_selected))
    }

}
