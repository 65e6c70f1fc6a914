/*
 * Holds AiMemory items with confirmed and pending counts, a last-organized millisecond timestamp
 * and a health message.
 */
package com.quasatro.youbo.api

data class AiMemorySummary(
    val items: List<AiMemory>,
    val confirmedCount: Int,
    val pendingCount: Int,
    val lastOrganizedAtMs: Long,
    val healthMessage: String,
)
