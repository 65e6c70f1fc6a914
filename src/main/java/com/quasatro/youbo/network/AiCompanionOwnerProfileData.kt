/*
 * Holds the owner profile as it is read back, using the same snake_case keys as the save request;
 * a missing name or birthday stays null, and the flags default to false.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class AiCompanionOwnerProfileData(
	@SerializedName("pet_name")
	val petName: String? = null,
	@SerializedName("birthday")
	val birthday: String? = null,
	@SerializedName("allow_night_reply")
	val allowNightReply: Boolean = false,
	@SerializedName("disable_delay_reply")
	val disableDelayReply: Boolean = false,
)
