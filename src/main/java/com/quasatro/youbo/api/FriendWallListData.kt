/*
 * Bundles listed items, a total, cent prices, publish days and the viewer's own listing, wallet
 * and image limits.
 */
package com.quasatro.youbo.api

/**
 * The first six fields have no default, so callers must pass them, though null is allowed.
 */
data class FriendWallListData(
    val list: List<FriendWallListItem>?,
    val total: Long?,
    val publishPriceCents: Long?,
    val addFriendPriceCents: Long?,
    val publishDays: Int?,
    val myListing: FriendWallMyListing?,
    /** 钱包余额（分） */
    val myWalletCents: Long? = null,
    val myWalletBeans: Long? = null,
    val myId2Verified: Boolean? = null,
    val myListingImages: List<String>? = null,
    /** 审核未通过时的原因 */
    val myListingRejectReason: String? = null,
    val myListingStatus: String? = null,
    /** 服务端配置：最多图片数 */
    val maxImages: Int? = null,
    /** 服务端配置：最少需要图片数 */
    val minImages: Int? = null
)
