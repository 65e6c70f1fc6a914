/*
 * A server memory record; isPending holds only when status is exactly "pending".
 */
package com.quasatro.youbo.api

data class AiMemory(
    val memoryId: String,
    val kind: String,
    val title: String,
    val content: String,
    val source: String,
    val status: String,
    val confirmedAtMs: Long
) {
    val isPending: Boolean get() = status == "pending"
}
