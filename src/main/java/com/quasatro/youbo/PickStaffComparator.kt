/*
 * Orders group members by the names the activity gives them; compareValues puts a null name first.
 */
package com.quasatro.youbo

import io.openim.android.sdk.models.GroupMembersInfo

internal class PickStaffComparator<T>(private val activity: GroupActivityActivity) : Comparator<GroupMembersInfo> {
    override fun compare(first: GroupMembersInfo, second: GroupMembersInfo): Int = compareValues(activity.memberName(first), activity.memberName(second))
}
