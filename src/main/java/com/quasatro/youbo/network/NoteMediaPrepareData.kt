/*
 * Upload target for one media file: access credentials, bucket, endpoint, object key and URL. The
 * type falls back to "image".
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteMediaPrepareData(
    @SerializedName("accessKeyId") val accessKeyId: String = "",
    @SerializedName("accessKeySecret") val accessKeySecret: String = "",
    @SerializedName("securityToken") val securityToken: String = "",
    val bucket: String = "",
    val endpoint: String = "",
    @SerializedName("objectKey") val objectKey: String = "",
    val url: String = "",
    val type: String = "image"
)
