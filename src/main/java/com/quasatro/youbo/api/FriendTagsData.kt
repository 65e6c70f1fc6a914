/*
 * Holds a tag list plus its text form; both default to null.
 */
package com.quasatro.youbo.api

data class FriendTagsData(
    val friendTags: List<String>? = null,
    val friendTagsText: String? = null
)
