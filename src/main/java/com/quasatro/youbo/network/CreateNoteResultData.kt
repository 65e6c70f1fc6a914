/*
 * Reads the returned id, which is 0 when absent, and an audit status that stays null when absent.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class CreateNoteResultData(
    val id: Long = 0,
    @SerializedName("audit_status") val auditStatus: Int? = null,
)
