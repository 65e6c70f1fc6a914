/*
 * Payload holding the queue entries; list is null when the key is absent.
 */
package com.quasatro.youbo.api

import com.google.gson.annotations.SerializedName

data class RtcQueueListData(
  @SerializedName("list") val list: List<RtcQueueEntryItem>?
)
