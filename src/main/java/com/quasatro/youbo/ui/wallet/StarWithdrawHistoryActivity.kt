package com.quasatro.youbo.ui.wallet

/**
 * Row view types for the withdraw history list. The two values must stay distinct.
 */
private const val VIEW_TYPE_GROUP = 1
private const val VIEW_TYPE_ITEM = 0
private const val OFFICIAL_BUSINESS_ACCOUNT = "255635"
