/*
 * Gson-mapped profile background data: image URL, numeric audit status and its text. Each stays
 * null when its JSON key is absent.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class ProfileBackgroundUpdateData(
    @SerializedName("profileBackgroundURL")
    val profileBackgroundURL: String? = null,
    @SerializedName("profileBackgroundAuditStatus")
    val profileBackgroundAuditStatus: Int? = null,
    @SerializedName("profileBackgroundAuditStatusText")
    val profileBackgroundAuditStatusText: String? = null
)
