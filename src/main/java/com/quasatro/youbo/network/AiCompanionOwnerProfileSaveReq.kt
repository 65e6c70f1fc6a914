package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

/** 字段名使用 snake_case。 */
data class AiCompanionOwnerProfileSaveReq(
	@SerializedName("pet_name")
	val petName: String,
	@SerializedName("birthday")
	val birthday: String,
	@SerializedName("allow_night_reply")
	val allowNightReply: Boolean = false,
	@SerializedName("disable_delay_reply")
	val disableDelayReply: Boolean = false,
)
