/*
 * Gson-mapped reply for preparing face certification; usesJumpMode is computed from two fields
 * rather than parsed from JSON.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class StarAlipayFacePrepareData(
    @SerializedName("certify_id")
    val certifyId: String? = null,
    @SerializedName("certify_url")
    val certifyUrl: String? = null,
    @SerializedName("alipay_launch_url")
    val alipayLaunchUrl: String? = null,
    @SerializedName("launch_mode")
    val launchMode: String? = null,
) {
    /**
     * True when launch_mode is "jump", or when a non-blank alipay_launch_url is present whatever
     * the mode.
     */
    val usesJumpMode: Boolean
        get() = launchMode == "jump" || !alipayLaunchUrl.isNullOrBlank()
}
