/*
 * Wraps the companion list; it stays null when the response omits it.
 */
package com.quasatro.youbo.network

data class AiCompanionListData(
	val companions: List<AiCompanionData>? = null,
)
