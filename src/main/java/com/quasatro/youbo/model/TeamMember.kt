package com.quasatro.youbo.model

/**
 * 团队成员
 */
data class TeamMember(
    val user_id: String = "",
    val user_name: String = "",
    val user_face_url: String = "",
    val role: Int = 0,
    val status: Int = 0,
    val gender: Int = 0,
    val joined_at: Long = 0L
)
