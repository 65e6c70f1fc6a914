/*
 * Carries suggested tag strings; tags defaults to null when omitted.
 */
package com.quasatro.youbo.api

data class FriendTagSuggestionsData(
    val tags: List<String>? = null
)
