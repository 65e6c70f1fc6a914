/*
 * Voice option data: gender defaults to 0, while key and name default to null.
 */
package com.quasatro.youbo.network

data class AiCompanionVoiceData(
    val key: String? = null,
    val name: String? = null,
    val gender: Int? = 0,
)
