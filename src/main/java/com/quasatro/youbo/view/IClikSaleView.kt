/*
 * Click callback that passes an isAfterSale flag and one OrderDetailBean.Goods item.
 */
package com.quasatro.youbo.view

import com.quasatro.youbo.model.OrderDetailBean

interface IClikSaleView{
    fun onClik(isAfterSale: Boolean, item : OrderDetailBean.Goods)
}
