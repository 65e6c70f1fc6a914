package com.quasatro.youbo

import com.quasatro.youbo.network.CustomEmoji

private class CustomEmojiSortComparator : Comparator<CustomEmoji> {
    /**
     * Arguments are swapped, so higher sort values come first.
     */
    override fun compare(o1: CustomEmoji, o2: CustomEmoji): Int = compareValues(o2.sort, o1.sort)
}
