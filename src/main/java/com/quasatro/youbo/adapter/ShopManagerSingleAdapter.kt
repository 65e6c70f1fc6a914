package com.quasatro.youbo.adapter

/**
 * 单个商品
 */
class ShopManagerSingleAdapter
