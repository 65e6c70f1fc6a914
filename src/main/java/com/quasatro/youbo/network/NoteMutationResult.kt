package com.quasatro.youbo.network

/**
 * Holds a single success flag for a note change, which stays false unless set.
 */
data class NoteMutationResult(
    val ok: Boolean = false
)
