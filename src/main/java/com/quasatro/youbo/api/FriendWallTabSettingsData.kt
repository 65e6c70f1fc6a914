/*
 * Per-tab on/off flags; each is nullable, so a missing flag is distinct from false.
 */
package com.quasatro.youbo.api

data class FriendWallTabSettingsData(
    val lucky_star_enabled: Boolean?,
    val near_enabled: Boolean?,
    val friend_wall_enabled: Boolean?,
    val connect_enabled: Boolean?,
    val companion_enabled: Boolean?,
    val square_enabled: Boolean?,
)
