/*
 * Gson-serialized request body that carries only the owner account, under the key ownerAccount.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class ProfileVisitorReportBody(
    @SerializedName("ownerAccount") val ownerAccount: String
)
