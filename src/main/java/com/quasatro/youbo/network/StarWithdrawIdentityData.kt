/*
 * Carries a user's identity, face-verification and bank-card status for star withdrawals, with
 * names and card numbers in both masked and full form. Gson fills it from JSON, and each
 * @SerializedName maps a snake_case key onto a camelCase property.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson uses;
 * a key missing from the JSON then keeps its default. That default is false for most flags, null
 * for strings and the bank-name list, and true for immutableAfterVerify. The verified property has
 * no annotation, so it reads the key named verified unchanged.
 */
data class StarWithdrawIdentityData(
    val verified: Boolean = false,
    @SerializedName("id2_verified")
    val id2Verified: Boolean = false,
    @SerializedName("alipay_face_verified")
    val alipayFaceVerified: Boolean = false,
    @SerializedName("bank_card_verified")
    val bankCardVerified: Boolean = false,
    @SerializedName("alipay_face_device_mismatch")
    val alipayFaceDeviceMismatch: Boolean = false,
    @SerializedName("alipay_face_reverify_hint")
    val alipayFaceReverifyHint: String? = null,
    @SerializedName("withdraw_ready")
    val withdrawReady: Boolean = false,
    @SerializedName("real_name_mask")
    val realNameMask: String? = null,
    @SerializedName("real_name")
    val realName: String? = null,
    @SerializedName("id_card_mask")
    val idCardMask: String? = null,
    @SerializedName("id_card_no")
    val idCardNo: String? = null,
    @SerializedName("pending_alipay_certify_id")
    val pendingAlipayCertifyId: String? = null,
    @SerializedName("alipay_face_daily_limit_reached")
    val alipayFaceDailyLimitReached: Boolean = false,
    @SerializedName("alipay_face_daily_limit_hint")
    val alipayFaceDailyLimitHint: String? = null,
    @SerializedName("supported_bank_names")
    val supportedBankNames: List<String>? = null,
    @SerializedName("supported_bank_name")
    val supportedBankName: String? = null,
    @SerializedName("bank_card_hint")
    val bankCardHint: String? = null,
    @SerializedName("bank_name")
    val bankName: String? = null,
    @SerializedName("bank_card_mask")
    val bankCardMask: String? = null,
    @SerializedName("bank_card_no")
    val bankCardNo: String? = null,
    @SerializedName("verified_at")
    val verifiedAt: String? = null,
    @SerializedName("verify_provider_text")
    val verifyProviderText: String? = null,
    @SerializedName("alipay_face_provider_text")
    val alipayFaceProviderText: String? = null,
    @SerializedName("immutable_after_verify")
    val immutableAfterVerify: Boolean = true
)
