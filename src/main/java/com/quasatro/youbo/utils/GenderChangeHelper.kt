/*
 * Every method ignores its arguments and returns a constant: true, an empty string, or zero days.
 */
package com.quasatro.youbo.utils

/**
 * 性别修改时间管制；当前不做限制，始终允许修改。
 */
object GenderChangeHelper {

    fun canChangeGender(currentGender: Int, genderUpdatedAtSec: Long?): Boolean =
        true

    fun lockedMessage(genderUpdatedAtSec: Long?): String = ""

    fun cooldownHint(): String = ""

    fun daysUntilNextChange(genderUpdatedAtSec: Long?): Int = 0
}
