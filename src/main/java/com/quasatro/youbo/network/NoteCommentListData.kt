/*
 * Holds one page of comments with the total count, page number and page size, defaulting to an
 * empty list, 0, 1 and 20 when keys are missing.
 */
package com.quasatro.youbo.network

import com.google.gson.annotations.SerializedName

data class NoteCommentListData(

    val list: List<NoteCommentItem> = emptyList(),

    val total: Long = 0,

    val page: Int = 1,

    @SerializedName("page_size") val pageSize: Int = 20,
)
