/*
 * Shows each license entry's name and loads its img into the row's image view through
 * MyBaseViewHolder.setImage.
 */
package com.quasatro.youbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quasatro.youbo.R
import com.quasatro.youbo.model.ShopBean

/**
 * 证件logo
 */
class ShopBusinessLicenseAdpter : BaseQuickAdapter<ShopBean.Zhizhao, MyBaseViewHolder>(R.layout.item_shop_business_license) {

    override fun convert(helper: MyBaseViewHolder, item: ShopBean.Zhizhao) {
        helper!!.setText(R.id.tv_license_name,item.name)
        helper!!.setImage(R.id.iv_license,item.img,mContext,1)
    }
}
