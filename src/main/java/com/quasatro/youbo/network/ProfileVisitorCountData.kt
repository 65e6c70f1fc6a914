/*
 * Gson-mapped new-visitor count, which stays zero when the JSON key is absent.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class ProfileVisitorCountData(@SerializedName("newVisitorCount") val newVisitorCount: Long = 0)
