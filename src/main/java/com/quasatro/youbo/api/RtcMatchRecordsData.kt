/*
 * Wraps the returned match records together with the days window and sinceTs value sent back with
 * them.
 */
package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

data class RtcMatchRecordsData(
  @SerializedName("records") val records: List<RtcMatchRecordItem>?,
  @SerializedName("days") val days: Int?,
  @SerializedName("sinceTs") val sinceTs: Long?
)
