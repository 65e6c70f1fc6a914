/*
 * Holds one user's profile, as parsed by Gson from JSON. It carries account and search settings,
 * friendship flags, social counts, profile background audit state, visibility scope and an
 * optional list of nickname search matches. Every property has a default, so Kotlin also generates
 * a no-argument constructor. Gson can then create the object and keep these defaults for keys
 * missing from the JSON.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class GetUserInfoData(
    val selfAccount: String = "",
    val enablePhoneSearch: Boolean = true,
    val enableAccountSearch: Boolean = true,
    val username: String = "",
    @SerializedName("nickname") val nickname: String = "",
    val account: String = "",
    val faceURL: String = "",
    val userType: Int = 1,
    val remarkName: String? = null,
    val friendshipStatus: Boolean = false,
    val inUser1Friends: Boolean = false,
    val inUser2Friends: Boolean = false,
    val followingCount: Int? = null,
    val followerCount: Int? = null,
    val likesCount: Int? = null,
    val gender: Int? = null,
    val ipLocation: String? = null,
    val profileBackgroundURL: String? = null,
    @SerializedName("profileBackgroundAuditStatus") val profileBackgroundAuditStatus: Int? = null,
    @SerializedName("profileBackgroundAuditStatusText") val profileBackgroundAuditStatusText: String? = null,
    val bio: String? = null,
    val isFollowing: Boolean? = null,
    @SerializedName("noteCount") val noteCount: Int? = null,
    @SerializedName("companionNoteCount") val companionNoteCount: Int? = null,
    @SerializedName("privateNoteCount") val privateNoteCount: Int? = null,
    val collectCount: Int? = null,
    @SerializedName("hideFollowingListFromOthers") val hideFollowingListFromOthers: Boolean? = null,
    @SerializedName("hideFollowersListFromOthers") val hideFollowersListFromOthers: Boolean? = null,
    @SerializedName("id2Verified") val id2Verified: Boolean? = null,
    @SerializedName("matchType") val matchType: String? = null,
    @SerializedName("users") val users: List<NicknameSearchUser>? = null,
    // 好友相关字段
    @SerializedName("friendTags") val friendTags: List<String>? = null,
    @SerializedName("friendSource") val friendSource: String? = null,
    @SerializedName("friendSourceText") val friendSourceText: String? = null,
    @SerializedName("relationText") val relationText: String? = null,
    // 社交控制字段
    @SerializedName("profileVisibleScope") val profileVisibleScope: String? = null,
    @SerializedName("profileVisibleScopeText") val profileVisibleScopeText: String? = null
)
