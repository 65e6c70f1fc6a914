/*
 * Binds each brand to a row with its name and logo, loaded through MyBaseViewHolder.setImage.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopManaGerBrandBean

/**
 * 品牌
 */
class ShopManagerBrandAdapter :
        BaseQuickAdapter<ShopManaGerBrandBean.Brand, MyBaseViewHolder>(R.layout.item_shop_brand) {

    override fun convert(helper: MyBaseViewHolder, item: ShopManaGerBrandBean.Brand) {
        // The same fixed label is written on every row, whatever the item.
        helper!!.setText(R.id.tv_onclik_one, "分享购买")

        helper!!.setText(R.id.itemShopBrand_nameTv, item!!.brand_name)
        helper!!.setImage(R.id.itemShopBrand_img, item.brand_logo, mContext, 4)
    }


}
