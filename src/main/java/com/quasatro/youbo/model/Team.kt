/*
 * Immutable team record with its creator details and members; every field has a default, so a Team
 * builds even from partial data.
 */
package com.quasatro.youbo.model

data class Team(
    val team_id: String = "",
    val name: String = "",
    val member_count: Int = 0,
    val creator_id: String = "",
    val creator_name: String = "",
    val creator_face_url: String = "",
    val created_at: Long = 0L,
    val is_creator: Boolean = false,
    val incentive_rate: Double = 0.0,
    val members: List<TeamMember> = emptyList()
)
