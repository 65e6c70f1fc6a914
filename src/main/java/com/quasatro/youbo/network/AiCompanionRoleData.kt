/*
 * Describes one role; every field is nullable, so callers must null-check.
 */
package com.quasatro.youbo.network

data class AiCompanionRoleData(
	val key: String? = null,
	val name: String? = null,
	val gender: Int? = 0,
	val callName: String? = null,
	val wedding: Boolean? = false,
)
