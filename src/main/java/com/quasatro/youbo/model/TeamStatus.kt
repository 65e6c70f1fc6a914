package com.quasatro.youbo.model

/**
 * 团队状态
 */
data class TeamStatus(
    val has_team: Boolean = false,
    val team_id: String = "",
    val team_name: String = "",
    val is_creator: Boolean = false
)
