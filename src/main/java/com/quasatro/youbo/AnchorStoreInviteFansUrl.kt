/*
 * Fetches the fan invite URL, returning an empty string when the request throws or data is
 * missing.
 */
package com.quasatro.youbo

import com.quasatro.youbo.legacy.LegacyLiveClient

suspend fun getAnchorInviteFansUrl(): String = runCatching {
    val data = LegacyLiveClient.getNew("api/v4/share/inviteUser").optJSONObject("data")
    data?.optString("invite_url").orEmpty()
}.getOrDefault("")
