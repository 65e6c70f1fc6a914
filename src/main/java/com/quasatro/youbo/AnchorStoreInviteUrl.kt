/*
 * Fetches an anchor invite URL for the given invite type, which is passed to the request as
 * invite_type.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

suspend fun getAnchorInviteUrl(inviteType: String): String = runCatching {
    val data = LegacyLiveClient.getNew(
        "api/v4/share/inviteAnchor",
        mapOf("invite_type" to inviteType),
    ).optJSONObject("data")
    // Any exception or absent data object yields an empty string.
    data?.optString("invite_url").orEmpty()
}.getOrDefault("")
