/*
 * Anniversary entry nested in companion create requests and companion data; note is optional.
 */
package com.quasatro.youbo.network

data class AiCompanionAnniversaryData(
    val type: String,
    val date: String,
    val note: String? = null
)
