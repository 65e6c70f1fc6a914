package com.quasatro.youbo.network

/** 角色与音色列表。 */
data class AiCompanionRolesData(
	val roles: List<AiCompanionRoleData>? = null,
	val voices: List<AiCompanionVoiceData>? = null,
)
