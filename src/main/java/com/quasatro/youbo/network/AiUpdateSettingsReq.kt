/*
 * Settings update request in which all three fields are nullable and default to null.
 */
package com.quasatro.youbo.network

data class AiUpdateSettingsReq(
    val enableSearch: Boolean? = null,
    val enableTts: Boolean? = null,
    val dashscopeApiKey: String? = null,
)
