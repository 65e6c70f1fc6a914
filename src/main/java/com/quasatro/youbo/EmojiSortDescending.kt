/*
 * Orders elements by their CustomEmoji sort value, highest first, casting each element unchecked.
 */
package com.quasatro.youbo

import com.quasatro.youbo.network.CustomEmoji

@Suppress("UNCHECKED_CAST")
private class EmojiSortDescending<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as CustomEmoji).sort, (a as CustomEmoji).sort)
    }
}
